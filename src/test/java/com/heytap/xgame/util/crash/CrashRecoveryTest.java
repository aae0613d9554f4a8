/*
 * Checks that CrashRecovery.fixGdtFiles deletes the ad cache folder and the ad config file under
 * the app data directory, while leaving the game folder and the files dir alone. It also checks
 * that a second call in the same run deletes nothing.
 */
package com.heytap.xgame.util.crash;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nearme.common.util.AppContextHolder;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CrashRecoveryTest {

    /** The first ad set-up of a game clears the ad SDK's folders once, and only those. */
    @Test
    public void adSdkFoldersAreClearedOnceAndNothingElse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // The parent of the files dir is the app's data directory, where the app_ folders and
        // shared_prefs live.
        File data = app.getFilesDir().getParentFile();
        File adFolder = new File(data, "app_gdt_cache");
        File games = new File(data, "app_game");
        File adConfig = new File(data, "shared_prefs/com.qq.e.sdkconfig.xml");
        // The && chain stops at the first false, and mkdirs returns false for a folder that
        // already exists, so this setup needs a fresh data directory.
        assertTrue(adFolder.mkdirs() && games.mkdirs() && adConfig.getParentFile().mkdirs() && adConfig.createNewFile());

        CrashRecovery.fixGdtFiles();
        assertFalse(adFolder.exists());
        assertFalse(adConfig.exists());
        assertTrue(games.exists());
        assertTrue(app.getFilesDir().exists());

        // done once: a later set-up leaves the folder
        assertTrue(adFolder.mkdirs());
        // The folder was created again just above, so if it survives, this call did no clearing.
        CrashRecovery.fixGdtFiles();
        assertTrue(adFolder.exists());
    }
}
