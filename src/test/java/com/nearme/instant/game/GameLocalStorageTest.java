package com.nearme.instant.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * An installed game runs on the host (the engine's native calls are Robolectric's no-ops, no
 * frames are drawn), and the engine's localStorage calls land in the user's database of that
 * game, within the entry size limit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class,
        instrumentedPackages = "com.nearme.instant.game.JNI")
public class GameLocalStorageTest {

    @Test
    public void runningGameKeepsItsItems() throws Exception {
        InstantGameRuntimeImpl runtime = new InstantGameRuntimeImpl();
        runtime.init(RuntimeEnvironment.getApplication(), "alice", null, null);
        File installed = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app/game.one/1");
        assertTrue(installed.mkdirs());
        Files.write(new File(installed, "game.js").toPath(), "run();".getBytes());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle options = new Bundle();
        options.putString("rt_run_opt_core_version", "1.0");
        options.putString("rt_run_opt_version", "1");
        final Object[] outcome = new Object[1];
        runtime.runGame(activity, "game.one", options, new InstantGameRuntime.InstantGameRunCallback() {
            public void onStarted() { }
            public void onReady(InstantGameHandle handle) { outcome[0] = handle; }
            public void onError(Throwable error) { outcome[0] = error; }
        });
        shadowOf(Looper.getMainLooper()).idle();
        GameHandle game = GameHandle.getInstance();
        assertSame(game, outcome[0]);
        String database = options.getString("rt_runtime_local_storage_path");
        assertTrue(database.endsWith("user/alice_game.one/rt_local_storage.db"));

        LocalStorage storage = game.getRtLocalStorage();
        assertTrue(storage.open("game.one"));
        storage.setItem("level", "3");
        storage.setItem("name", "ann");
        storage.setItem("level", "4");
        assertEquals("4", storage.getItem("level"));
        assertEquals(2, storage.size());
        assertEquals("a rewritten key moves to the end", "name", storage.getKey(0));
        assertNull(storage.getKey(2));
        storage.setItem("big", new String(new char[1024 * 1024 + 1]));
        assertNull("an entry over 1 MiB is refused", storage.getItem("big"));
        storage.removeItem("name");
        assertEquals(1, storage.size());
        assertTrue(new File(database).isFile());

        // the items outlive the engine's close and open
        storage.close();
        assertTrue(storage.open("game.one"));
        assertEquals("4", storage.getItem("level"));
        storage.clear();
        assertEquals(0, storage.size());
        storage.close();
        // the game ends, so later tests in this process can run theirs
        game.onDestroy();
    }
}
