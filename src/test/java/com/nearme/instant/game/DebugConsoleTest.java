/*
 * Starts a sample game through GameHandle.runGame on a Robolectric activity, keeps the
 * RelativeLayout handed to onReady, then invokes the engine's static JNI._onEnableVConsole(true)
 * reflectively. After the main looper is idled, exactly one view with the text "vConsole" and a
 * background is expected inside that layout.
 */
package com.nearme.instant.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The engine's enable call puts the debug console's button on the running game's view. */
@RunWith(RobolectricTestRunner.class)
public class DebugConsoleTest {

    @Test
    public void enableCallShowsTheConsoleButton() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout[] gameView = new RelativeLayout[1];
        new GameHandle().runGame(host, "com.example.sample", new Bundle(), new GameHandleInternal.RunGameCallback() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onReady(RelativeLayout view) {
                // The game's view comes back through this callback; the console button is later
                // searched for inside it.
                gameView[0] = view;
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }
        });

        // The method is not public, so it is looked up with getDeclaredMethod and made accessible;
        // the null receiver works because it is static.
        Method enable = JNI.class.getDeclaredMethod("_onEnableVConsole", boolean.class);
        enable.setAccessible(true);
        enable.invoke(null, true);
        // UI work the call posts to the main looper runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<View> buttons = new ArrayList<>();
        gameView[0].findViewsWithText(buttons, "vConsole", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, buttons.size());
        assertNotNull(buttons.get(0).getBackground());
    }
}
