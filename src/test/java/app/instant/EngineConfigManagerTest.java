/*
 * Starts a local PlatformServer, points the settings at it, and asks EngineConfigManager to
 * refresh its config the way a launch would. The test then polls until both the parsed performance
 * config and the raw "performance" section are available. The result arrives asynchronously, so
 * the wait loop idles the main looper between checks. The server is stopped in finally, even when
 * an assertion fails.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import platformserver.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class EngineConfigManagerTest {

    @Test
    public void refreshFetchesParsesAndKeepsTheServersConfig() throws Exception {
        PlatformServer server = new PlatformServer(new File(PlatformServer.FOLDER), 0).start();
        try {
            // pointSettings runs before refreshConfig, so the refresh request goes to this server.
            server.pointSettings();
            Application app = RuntimeEnvironment.getApplication();
            // as HapGameClient refreshes it on a launch
            EngineConfigManager.getInstance().refreshConfig(app, XGameVersionInfo.getVersionParam(app), false);
            // The loop exits when both values are present or after 10 000 ms; on a timeout the
            // null config makes the assertion below throw rather than hang.
            for (long deadline = System.currentTimeMillis() + 10000;
                    (EngineConfigManager.getInstance().getPerformanceConfig() == null
                            || EngineConfigManager.getInstance().getConfigSection("performance") == null)
                            && System.currentTimeMillis() < deadline; ) {
                // Idling runs whatever has been posted to the main looper so far; the 50 ms sleep
                // gives background work time to post more.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // engine_config.json's performance section, parsed and kept for the next start
            assertEquals(60, EngineConfigManager.getInstance().getPerformanceConfig().memorySampleInterval);
            assertNotNull(EngineConfigManager.getInstance().getConfigSection("performance"));
        } finally {
            server.stop();
        }
    }
}
