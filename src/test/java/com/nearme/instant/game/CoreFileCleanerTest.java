/*
 * Builds a temporary runtime folder of files and folders, some with recent and some with backdated
 * modification times, runs CoreFileCleaner.checkFiles over it and checks which entries survive and
 * which paths the listener hears about. The test expects a null return on success, and an
 * InvalidParameterException returned rather than thrown when the extension list is empty or the
 * age limit is zero.
 */
package com.nearme.instant.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The runtime folder is swept of expired logs and old core_ versions by CoreFileCleaner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoreFileCleanerTest {

    /**
     * A fresh root for each test, deleted afterwards, stands in for the runtime folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates a file or folder under the temporary root; with old set, its modification time is
     * moved back two hours (2*60*60*1000 = 7,200,000 ms), which is past the 60-minute limit the
     * test passes to checkFiles.
     */
    private File make(String name, boolean dir, boolean old) throws Exception {
        File f = dir ? tmp.newFolder(name) : tmp.newFile(name);
        if (old) {
            f.setLastModified(System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        }
        return f;
    }

    @Test
    public void expiredLogsAndCoreFoldersAreDeleted() throws Exception {
        File oldLog = make("run.log", false, true);
        File newLog = make("today.log", false, false);
        File oldText = make("notes.txt", false, true);
        File oldCore = make("core_1.0", true, true);
        new File(oldCore, "engine.js").createNewFile();
        // Adding engine.js updates the folder's own modification time, so the folder is backdated
        // again afterwards; without this core_1.0 would count as recent and survive.
        oldCore.setLastModified(System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        File newCore = make("core_2.0", true, false);
        File oldOther = make("games", true, true);

        List<String> gone = new ArrayList<>();
        CoreFileCleaner cleaner = new CoreFileCleaner();
        // Only onUnavailable matters here: it records each path the cleaner reports as removed.
        cleaner.setListener(new InstantGameRuntime.FileAvailabilityCallback() {
            public void onAvailable() { }
            public void onError(Throwable ex) { }
            public void onComplete() { }
            public void onUnavailable(String path) { gone.add(path); }
        });
        // keep what changed within the last hour
        assertNull(cleaner.checkFiles(tmp.getRoot(), new String[]{"log", "tmp"}, 60));
        // Expected outcome: run.log is old and "log" is listed, so it goes; today.log is recent;
        // notes.txt is old but "txt" is not listed; core_2.0 is recent; games is old but lacks the
        // core_ prefix.
        assertFalse(oldLog.exists());
        assertFalse(oldCore.exists());
        assertTrue(newLog.exists() && oldText.exists() && newCore.exists() && oldOther.exists());
        // Sorting makes the check independent of the order the cleaner walks the folder; core_1.0
        // sorts before run.log because both share the root prefix and 'c' comes before 'r'.
        Collections.sort(gone);
        assertEquals(List.of(oldCore.getAbsolutePath(), oldLog.getAbsolutePath()), gone);

        // Bad arguments come back as the result value, so the test checks the returned object's
        // type instead of catching.
        assertTrue(cleaner.checkFiles(tmp.getRoot(), new String[0], 60) instanceof InvalidParameterException);
        assertTrue(cleaner.checkFiles(tmp.getRoot(), new String[]{"log"}, 0) instanceof InvalidParameterException);
    }
}
