package com.heytap.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.nearme.instant.game.JNI;
import com.nearme.instant.quickgame.GameActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.elrarix.lib.ElrarixHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A review tool launches an installed game with the auto review flag; the game asks the platform
 * for its start item, and gets it as an event too once it has added it for review.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoReviewTest.Engine.class)
public class AutoReviewTest {

    /** The engine's side of the review results it is handed. */
    @Implements(JNI.class)
    public static class Engine {
        static final List<String> results = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void nativeOnAutoReviewResult(String result) {
            results.add(result);
        }
    }

    private ActivityController<GameActivity.GameLauncher0> game;

    @After
    public void endReview() {
        game.pause().stop().destroy();
    }

    @Test
    public void reviewRunAnswersTheGamesStart() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        File installed = new File(context.getDir("game", Context.MODE_PRIVATE), "app/game.one");
        assertTrue(new File(installed, "1").mkdirs());
        String manifest = "{\"package\":\"game.one\",\"name\":\"One\",\"versionName\":\"1\",\"versionCode\":1}";
        Files.write(new File(installed, "manifest.json").toPath(), manifest.getBytes());
        Files.write(new File(installed, "1/game.js").toPath(), "run();".getBytes());
        // the game activity's extras as a review link's launch hands them on
        Intent review = GameRun.ready("game.one")
                .putExtra("hap_launch_time", System.currentTimeMillis())
                .putExtra("EXTRA_AUTO_REVIEW_STATE", true);
        game = GameRun.start(review);
        game.windowFocusChanged(true);
        GameRun.idleUntil(() -> ElrarixHelper.getElrarixActivity() != null);

        // the engine starts the platform's service, and the game adds its start item for review
        GameRun.createService("quickGame");
        GameRun.idleUntil(() -> JNI._callCustomerMethodSync("autoReview.isOpen", "{}").contains("\"data\":true"));
        String added = JNI._callCustomerMethodSync("autoReview.itemAdd", "{\"from\":0,\"item\":\"start\"}");
        assertEquals(0, new JSONObject(added).getJSONObject("data").getInt("code"));
        // the host makes no GL surface; the renderer is handed one as GLSurfaceView does
        ElrarixHelper.getElrarixActivity().getRenderer().onSurfaceCreated(null, null);
        GameRun.idleUntil(() -> !Engine.results.isEmpty());

        String answer = JNI._callCustomerMethodSync("autoReview.itemReview", "{\"from\":0,\"item\":\"start\"}");
        JSONObject start = new JSONObject(answer).getJSONObject("data").getJSONObject("data");
        assertTrue(start.getLong("forReceive2Complete") >= start.getLong("forRunGame2Complete"));
        assertTrue(start.getLong("forReceive2SplashShow") >= 0);
        JSONObject event = new JSONObject(Engine.results.get(0));
        assertEquals("start", event.getString("item"));
        assertTrue(event.getJSONObject("data").getLong("request_complete") > 0);
    }
}
