package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.heytap.xgame.GameRun;
import com.heytap.xgame.R;
import com.heytap.xgame.Start;
import com.heytap.xgame.dispatch.CheckUpdateActivity;
import com.heytap.xgame.dispatch.activity.HapDispatcherActivity;
import com.nearme.instant.views.XGameLoadingIndicatorView;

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
 * With a forced platform update pending, a hap link first opens the update check, which holds the
 * link; the update is found by the check a game's launch makes.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void hapLinkOpensTheUpdateCheckWhenAForcedUpdateIsPending() {
        Application app = RuntimeEnvironment.getApplication();
        UpdatePrefs.saveUpdateStatus(app, 2);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://game/com.example.sample"));

        Robolectric.buildActivity(HapDispatcherActivity.class, link).create();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckUpdateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link.getData(), next.<Intent>getParcelableExtra("intent").getData());
        CheckUpdateActivity check = Robolectric.buildActivity(CheckUpdateActivity.class, next).setup().get();
        XGameLoadingIndicatorView spinner = check.findViewById(R.id.circle_progress);
        assertNotNull(spinner);
    }

    /** A forced update the platform server's folder offers is found by a launch and shown on the next one. */
    @Test
    public void upgradeOfferOfThePlatformShowsTheUpdatePageOnTheNextLaunch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the update state and checker of a new process: no check made yet
        GameRun.setStatic(UpdatePrefs.class, "prefs", null);
        GameRun.setStatic(UpdateManager.class, "instance", null);
        GameRun.setStatic(UpgradeManager2.class, "instance", null);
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
