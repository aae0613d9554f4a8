package com.nearme.instant.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.instant.GameToolbarManager;

import com.nearme.instant.dispatcher.preload.PreloadService;
import com.nearme.instant.game.JNI;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.play.sdk.game.toolbar.ResourceIds;
import com.nearme.play.sdk.game.toolbar.view.ToolbarMoreDialog;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The engine's services put the toolbar on the portrait game screen: the engine reads its rect
 * (viewId 1), a battle shows the mics, and "more" opens the portrait dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineToolbarTest {

    @Test
    public void engineServicesShowTheToolbar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the game screen binds the preload service, which Robolectric answers with no binder
        Intent preload = new Intent(app, PreloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(preload, preload.getComponent(),
                Robolectric.buildService(PreloadService.class, preload).create().get().onBind(preload));
        Intent game = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://game/com.example.sample"))
                .setClass(app, GameActivity.GameLauncher0.class).putExtra("EXTRA_APP", "com.example.sample");
        Robolectric.buildActivity(GameActivity.GameLauncher0.class, game).setup();

        // the services start on the engine's command thread, and post the toolbar to the main one
        InstantSdk.createService("quickGame", "");
        assertTrue(await(() -> GameToolbarManager.getInstance().findToolbarView(ResourceIds.ViewIds.moreButton) != null));
        String[] answer = new String[1];
        assertTrue(await(() -> (answer[0] = JNI._callCustomerMethodSync("base.getViewRectSync", "{\"viewId\":1}"))
                .contains("\"data\"")));
        JSONObject rect = new JSONObject(new JSONObject(answer[0]).getString("data"));
        assertEquals(0, rect.getInt("errCode"));
        assertTrue(rect.getInt("right") > rect.getInt("left") && rect.getInt("bottom") > rect.getInt("top"));

        InstantSdk.createService("battle", "");
        assertTrue(await(() -> GameToolbarManager.getInstance().findToolbarView(ResourceIds.ViewIds.localMic).isShown()));

        GameToolbarManager.getInstance().findToolbarView(ResourceIds.ViewIds.moreButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ToolbarMoreDialog && dialog.isShowing());
        assertNotNull(dialog.findViewById(ResourceIds.ViewIds.firstList));
    }

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
