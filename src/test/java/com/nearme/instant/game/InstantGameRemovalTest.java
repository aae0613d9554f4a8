/*
 * Drives the runtime that InstantGame.initRuntime hands back through install, game removal,
 * crash-dump listing and removal, core removal and download. Every storage root points into a
 * fresh temporary folder, so each test sees only its own files. Each callback appends a string to
 * the shared events list. The await helper pumps the main looper until that list reaches an
 * expected length, so results produced by background work show up in order. Tests then compare the
 * event sequence and check what is left on disk.
 */
package com.nearme.instant.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.nearme.common.util.AppContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * Through InstantGame's runtime, as a host calls it: an installed game that is removed, a core
 * version that is removed, and a crash dump that is deleted, are each reported removed; an install
 * without a package keeps the installed game; a served package is downloaded and installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InstantGameRemovalTest {
    /**
     * The app id behind every package bundle, the installed folder, the user data folder and the
     * crash dump name in these tests.
     */
    private static final String GAME = "com.example.removal";

    /**
     * A new folder for each test; all five storage roots live under it, so one test's installs and
     * dumps never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Assigned only inside the init callback; setUp never pumps the looper, so the tests rely on
     * onReady having run by the time initRuntime returns.
     */
    private InstantGameRuntime runtime;
    /**
     * Where the runtime installs GAME: the configured app root plus the package name, with each
     * version in a numbered subfolder such as 1.
     */
    private File appDir;
    /**
     * Ordered log of every callback result; await and the helpers compare its size with a count
     * taken before a call to know when the answer has come.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        Bundle config = new Bundle();
        // Builds keys such as rt_storage_path_crash, each naming a new subfolder of tmp, e.g.
        // <tmp>/crash; the path checks in the tests rely on this layout.
        for (String name : new String[]{"app", "user", "cache", "core", "crash"}) {
            config.putString("rt_storage_path_" + name, tmp.newFolder(name).getPath());
        }
        InstantGame.initRuntime(app, "user", config, new InstantGameRuntime.InitCallback() {
            public void onReady(InstantGameRuntime ready) { runtime = ready; }
            // An init failure is thrown out of the callback so setup fails instead of leaving
            // runtime null.
            public void onError(Throwable ex) { throw new AssertionError(ex); }
        });
        // Matches the app root configured above, so the tests can look inside installed version
        // folders.
        appDir = new File(tmp.getRoot(), "app/" + GAME);
    }

    @Test
    public void removedGameIsReportedRemoved() throws Exception {
        install(gamePackage());
        assertTrue(new File(appDir, "1/game.js").isFile());
        // The user data folder is named <userId>_<appId>; the user id is "user", as passed to
        // initRuntime, which gives user/user_com.example.removal.
        File userData = new File(tmp.getRoot(), "user/user_" + GAME);
        assertTrue(userData.mkdirs());

        runtime.removeGameList(new String[]{GAME}, new InstantGameRuntime.GameRemoveCallback() {
            public void onRemoved(String packageName, String appId) { events.add("removed " + packageName + " " + appId); }
            public void onRemovedAll(String[] appIdList) { events.add("all " + String.join(",", appIdList)); }
            public void onError(Throwable ex) { events.add("error " + ex); }
            public void onRemoveFailed(String packageName, String appId) { events.add("failed " + packageName); }
        });
        // Three events: the earlier "installed", then onRemoved and onRemovedAll.
        await(3);

        // onRemoved reports "ext", the extend data the package bundle carried, as the app id. The
        // user data folder is deleted along with the install.
        assertEquals(List.of("installed", "removed " + GAME + " ext", "all " + GAME), events);
        assertFalse(appDir.exists());
        assertFalse(userData.exists());
    }

    @Test
    public void deletedCrashDumpIsReportedRemoved() throws Exception {
        // The app id sits between "rt-crash-" and the random id; listCrashDump reports GAME for
        // this dump, so the assertion below depends on this naming.
        File dump = new File(tmp.getRoot(), "crash/rt-crash-" + GAME + "-" + UUID.randomUUID() + ".dmp");
        // Writes three files: the .dmp, a .dmp.js beside it and a .zip with the same stem. The
        // empty crash folder at the end shows that removing the one reported dump deletes all
        // three.
        for (File file : new File[]{dump, new File(dump + ".js"), new File(dump.getPath().replace(".dmp", ".zip"))}) {
            Files.write(file.toPath(), "dump".getBytes(StandardCharsets.UTF_8));
        }
        // Holder array so the anonymous callback can hand the listed bundles back.
        final Bundle[][] listed = new Bundle[1][];
        runtime.listCrashDump(new InstantGameRuntime.CrashDumpListCallback() {
            public void onError(Throwable ex) { events.add("error " + ex); }
            public void onDumpListLoaded(Bundle[] args) { listed[0] = args; events.add("listed"); }
        });
        await(1);
        assertEquals(GAME, listed[0][0].getString("rt_game_item_app_id"));

        runtime.removeCrashDumpList(listed[0], new InstantGameRuntime.RemoveCrashDumpCallback() {
            public void onRemoved(String dumpId) { events.add("removed " + dumpId); }
            public void onError(Throwable ex) { events.add("error " + ex); }
            public void onRemovedAll(String[] dumpIds) { events.add("all " + String.join(",", dumpIds)); }
            public void onRemoveFailed(String dumpId) { events.add("failed " + dumpId); }
        });
        await(3);

        // The dump id reported is the full path of the .dmp file.
        assertEquals(List.of("listed", "removed " + dump, "all " + dump), events);
        assertArrayEquals(new String[0], new File(tmp.getRoot(), "crash").list());
    }

    @Test
    public void removedCoreIsReportedRemoved() throws Exception {
        // Core versions are folders under the core root, named by version.
        File core = new File(tmp.getRoot(), "core/1.2");
        assertTrue(core.mkdirs());
        Files.write(new File(core, "main.js").toPath(), "core();".getBytes(StandardCharsets.UTF_8));

        runtime.removeCoreList(new String[]{"1.2"}, new InstantGameRuntime.CoreRemoveCallback() {
            public void onRemoved(String version) { events.add("removed " + version); }
            public void onError(Throwable ex) { events.add("error " + ex); }
            public void onRemovedAll(String[] versions) { events.add("all " + String.join(",", versions)); }
            public void onRemoveFailed(String version) { events.add("failed " + version); }
        });
        await(2);

        assertEquals(List.of("removed 1.2", "all 1.2"), events);
        assertFalse(core.exists());
    }

    @Test
    public void installWithoutPackageKeepsTheInstalledGame() throws Exception {
        install(gamePackage());
        Bundle noPackage = gamePackage();
        noPackage.remove("rt_game_package_path");
        install(noPackage);

        // The bundle without a path fails with InvalidParameterException. The first install's
        // game.js under version 1 and its manifest.json in the app folder both survive.
        assertTrue(events.get(events.size() - 1).startsWith("error " + InvalidParameterException.class.getName()));
        assertTrue(new File(appDir, "1/game.js").isFile());
        assertTrue(new File(appDir, "manifest.json").isFile());
    }

    /** A package the platform stand-in serves is downloaded and installed; a version it lacks reaches onError. */
    @Test
    public void servedPackageIsDownloadedAndInstalledAndAMissingOneReachesOnError() throws Exception {
        // Serves GAME's packages over HTTP; stopped in finally even when an assertion fails.
        PlatformServer server = TestFolder.serve(GAME);
        try {
            // Package URLs take the form <server>/games/<appId>/<version>.rpk.
            String path = download(server.getUrl() + "/games/" + GAME + "/1.rpk", "1");
            assertTrue(path, new File(path).isFile());
            Bundle downloaded = gamePackage();
            // The downloaded file replaces the zip path. Unlike gamePackage's zip, which holds
            // only game.js, it yields a manifest.json under version 1.
            downloaded.putString("rt_game_package_path", path);
            install(downloaded);
            assertEquals("installed", events.get(events.size() - 1));
            assertTrue(new File(appDir, "1/manifest.json").isFile());

            // Version 2 is not served, so download returns the "error ..." string that onError
            // logged.
            assertTrue(download(server.getUrl() + "/games/" + GAME + "/2.rpk", "2").startsWith("error "));
        } finally {
            server.stop();
        }
    }

    /** Downloads the version from the url as a host asks for it; the path it is saved at, or "error ...". */
    private String download(String url, String version) throws Exception {
        Bundle data = new Bundle();
        data.putString("rt_game_package_app_id", GAME);
        data.putString("rt_game_package_version", version);
        data.putString("rt_game_package_url", url);
        int before = events.size();
        runtime.downloadGamePackage(data, new InstantGameRuntime.DownloadCallback() {
            public void onStart() { }
            public void onSuccess(String path) { events.add(path); }
            public void onError(Throwable ex) { events.add("error " + ex); }
            public void onProgress(int progress) { }
            public void onProgressBytes(long readedBytes, long totalBytes) { }
        });
        // Up to ten rounds of await, each up to about 4 s, ending as soon as onSuccess or onError
        // adds its one event.
        for (int i = 0; i < 10 && events.size() == before; i++) {
            await(before + 1);
        }
        return events.get(events.size() - 1);
    }

    /** A game package: its script in a zip, as the platform delivers it. */
    private Bundle gamePackage() throws Exception {
        // newFile gives a unique file each call, so two packages in one test never overwrite each
        // other.
        File zip = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("game.js"));
            out.write("game();".getBytes(StandardCharsets.UTF_8));
        }
        Bundle data = new Bundle();
        data.putString("rt_game_package_app_id", GAME);
        data.putString("rt_game_package_version", "1");
        data.putString("rt_game_package_path", zip.getPath());
        // This extend data is what onRemoved later reports as the app id.
        data.putString("rt_game_package_extend_data", "ext");
        return data;
    }

    private void install(Bundle data) throws Exception {
        int before = events.size();
        runtime.installGamePackage(data, new InstantGameRuntime.InstallCallback() {
            public void onSuccess() { }
            public void onError(Throwable ex) { events.add("error " + ex); }
            // Only onComplete and onError log, so a successful install adds exactly one
            // "installed".
            public void onComplete() { events.add("installed"); }
        });
        await(before + 1);
    }

    /** Runs the main looper until that many results have come back (the tasks run in the background). */
    private void await(int count) throws InterruptedException {
        // At most 200 rounds of idle plus a 20 ms sleep, about 4 s; the sleep gives background
        // threads time to post their results to the main looper.
        for (int i = 0; i < 200 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs anything posted after the count was reached. A timeout does not fail
        // here; the callers' assertions on events catch it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
