/*
 * Checks that GameDrawerAdManager reports onGameDrawerShowSuccess each time its drawer ad is shown
 * over an activity: once on creation, and again after a hide followed by a show. The manager's
 * callback records each key it is sent. The main looper is idled after each step because the show
 * is reported through posted work.
 */
package com.ixtavio.mobad.qa.gamedrawer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The game's drawer ad: created and shown over the game, then hidden and shown again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GameDrawerAdManagerTest {

    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        // Destroys every drawer ad the manager holds, so none made here outlives the test.
        GameDrawerAdManager.destroyAll();
    }

    @Test
    public void eachShowOfTheDrawerIsToldAsShowSuccess() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the keys are recorded; the data sent with each one is ignored.
        GameDrawerAdManager manager = GameDrawerAdManager.getInstance((key, data) -> events.add(key));
        JSONObject params = new JSONObject().put("posId", "drawer-pos");

        manager.createGameDrawerAd(activity, params);
        shadowOf(Looper.getMainLooper()).idle();
        // Counting by frequency lets other keys sent in between go unnoticed.
        assertEquals(1, Collections.frequency(events, "onGameDrawerShowSuccess"));

        manager.hideGameDrawerAd(params);
        // The same params, with the same posId, are used for hide and show, so both act on the
        // drawer created above.
        manager.showGameDrawerAd(params);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Collections.frequency(events, "onGameDrawerShowSuccess"));
    }
}
