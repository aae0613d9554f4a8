/*
 * Drives a game link end to end against a local PlatformServer. The link is dispatched, and the
 * last intent that dispatch started is run as a game activity. The test then checks that the
 * package was fetched, installed as version 1 and started, that a splash ad was requested, that a
 * settings row was written, and that the records provider lists the game. The second test
 * dispatches a package the server does not have. Before each test the server is started and the
 * app's services are bound to it, and after each test the server is stopped.
 */
package com.heytap.xgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.heytap.xgame.setting.db.AppInfoTable;
import com.nearme.instant.quickgame.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.instant.GamePackageManager;
import app.instant.Prefs;
import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private PlatformServer server;

    @Before
    public void startServer() throws Exception {
        // The server is started before the settings are pointed at it and the services are bound,
        // so it is already up when the test dispatches a link.
        server = new PlatformServer(new File(PlatformServer.FOLDER), 0).start();
        server.pointSettings();
        Start.bindServices(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void hapGameLinkDownloadsInstallsAndRunsTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that Robolectric built the app's own Application class, not the plain
        // android.app.Application that the other tests here configure.
        assertEquals("com.heytap.xgame.Application", app.getClass().getName());

        List<Intent> started = Start.dispatch(app, "hap://game/com.example.sample");

        assertFalse(started.isEmpty());
        // Only the last started intent is checked, because it is the one handed to the game
        // activity.
        Intent intent = started.get(started.size() - 1);
        assertEquals("com.nearme.instant.quickgame.GameActivity$GameLauncher0", intent.getComponent().getClassName());
        assertEquals("com.example.sample", intent.getStringExtra("EXTRA_APP"));
        // The default passed here is false, so this passes only if the dispatch explicitly put
        // true.
        assertTrue(intent.getBooleanExtra("fetch_pkg_info", false));
        ActivityController<? extends Activity> game = Start.run(intent);
        try {
            assertTrue(((GameActivity) game.get()).isGameRunning());
            assertEquals(1, GamePackageManager.getInstance().parseManifest("com.example.sample").getVersionCode());
            assertTrue(new File(GamePackageManager.getInstance().getVersionDir("com.example.sample", 1), "game.js").isFile());
            // the ad slot its folder names is handed on: its splash ad is asked for, and the ad SDK
            // checks that slot as it hands the request to the no-fill stand-in
            Object loading = ((GameActivity) game.get()).loadingView;
            // splashAd is private on the loading view, so it is read through field(). The wait
            // succeeds only once both the ad object and that exact log line have appeared.
            assertTrue(GameRun.idleUntil(Duration.ofMillis(50), () -> field(loading, "splashAd") != null
                    && ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals(" filter posid = 100001"))));
            // the first launch writes the game's settings row, which the global search lists
            assertTrue(GameRun.idleUntil(() -> {
                try (Cursor row = app.getContentResolver().query(AppInfoTable.getItemUri(app, "com.example.sample"),
                        null, null, null, null)) {
                    return row != null && row.getCount() == 1;
                }
            }));
            // the daily config's filter that lets games into the global search
            Prefs.setResourceFilter("{\"gs\":{\"cat\":\"\",\"gf\":0}}");
            // Exactly one row is expected: the single game launched above.
            try (Cursor cursor = app.getContentResolver().query(Uri.parse("content://com.heytap.xgame.record/all"),
                    null, null, null, null)) {
                assertEquals(1, cursor.getCount());
                cursor.moveToFirst();
                assertEquals("com.example.sample", cursor.getString(cursor.getColumnIndexOrThrow("PKG")));
            }
        } finally {
            // This runs in finally, so the game activity is taken through pause, stop and destroy
            // in order even when an assertion above fails.
            game.pause().stop().destroy();
        }
    }

    /**
     * getDeclaredField finds only fields declared on the object's own runtime class, not inherited
     * ones. Any reflective failure becomes an AssertionError, so the test fails instead of
     * stopping with an unexpected exception.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void unknownPackageIsHandedOnWithoutPackageInfo() throws Exception {
        List<Intent> started = Start.dispatch(RuntimeEnvironment.getApplication(), "hap://game/com.example.none");

        Intent intent = started.get(started.size() - 1);
        // The package is still named on the intent although the server lacks it. The fetch flag
        // below is read with a default of true, so it passes only if the dispatch wrote false
        // explicitly.
        assertEquals("com.example.none", intent.getStringExtra("EXTRA_APP"));
        // GameActivity then shows its fetch-info failure instead of installing.
        assertFalse(intent.getBooleanExtra("fetch_pkg_info", true));
    }
}
