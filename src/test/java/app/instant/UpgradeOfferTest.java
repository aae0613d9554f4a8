package app.instant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.heytap.xgame.Start;
import com.heytap.xgame.dispatch.CheckUpdateActivity;
import com.heytap.xgame.dispatch.activity.HapDispatcherActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * The app's own upgrade: an offer of the platform is found by the check a game's launch makes and
 * shown on the next launch. A class (a process) of its own, so that no earlier update check of the
 * process is still running.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeOfferTest {

    /** A forced update the platform server's folder offers is found by a launch and shown on the next one. */
    @Test
    public void upgradeOfferOfThePlatformShowsTheUpdatePageOnTheNextLaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformServer server = TestFolder.serve("com.example.sample");
        Start.bindServices(app);
        try {
            Files.write(new File(server.getFolder(), "xgame.apk").toPath(), "the new version".getBytes(StandardCharsets.UTF_8));
            Files.write(new File(server.getFolder(), "upgrade.json").toPath(),
                    "{\"upgradeFlag\":2,\"versionCode\":2,\"apk\":\"xgame.apk\"}".getBytes(StandardCharsets.UTF_8));
            Uri link = Uri.parse("hap://game/com.example.sample");
            Robolectric.buildActivity(HapDispatcherActivity.class, new Intent(Intent.ACTION_VIEW, link)).create();
            for (int i = 0; i < 400 && !UpdatePrefs.shouldShowUpdate(app); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(app).clearNextStartedActivities();

            Robolectric.buildActivity(HapDispatcherActivity.class, new Intent(Intent.ACTION_VIEW, link)).create();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(CheckUpdateActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            server.stop();
        }
    }
}
