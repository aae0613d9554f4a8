package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.heytap.xgame.GameRun;
import com.nearme.play.sdk.SdkResourceIds;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.BlockingQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * Anti-addiction time rules: which ages a rule covers and the hours it lets a minor play; a game
 * the server has no config for tells the player so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AntiAddictionConfigTest {

    @Test
    public void aRuleCoversItsAgesAndItsPlayingHours() throws Exception {
        AntiAddictionConfig.TimeDuration minors = new AntiAddictionConfig.TimeDuration(8, 18, "22:00:00", "08:00:00", 90, 180);
        assertTrue(minors.isAgeRestricted(8));
        assertTrue(minors.isAgeRestricted(17));
        assertFalse(minors.isAgeRestricted(18));
        assertFalse(minors.isAgeRestricted(0));

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertTrue(minors.isForbiddenAt(format.parse("2026-12-15 08:00:00")));
        assertTrue(minors.isForbiddenAt(format.parse("2026-12-15 21:59:59")));
        assertFalse(minors.isForbiddenAt(format.parse("2026-12-15 22:00:00")));
        assertFalse(minors.isForbiddenAt(format.parse("2026-12-15 07:59:59")));
        // an unreadable hour never opens the window
        assertFalse(new AntiAddictionConfig.TimeDuration(8, 18, "10pm", "8am", 90, 180).isForbiddenAt(new Date()));

        // with no tips from the server the default text is shown
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("default", AntiAddictionConfig.getTipText(null, context, 3, "default"));
    }

    @Test
    @Config(application = com.heytap.xgame.Application.class)
    public void aGameWithNoConfigShowsTheConfigFailedDialog() throws Exception {
        Duration clock = Duration.ofMillis(100);
        // the folder has no anti_addiction.json: the server answers that there is none
        PlatformServer server = TestFolder.serve("com.example.game");
        try {
            GameRun.install("com.example.game", "{\"package\":\"com.example.game\",\"name\":\"Game\",\"versionCode\":1}");
            GameRun.start(GameRun.ready("com.example.game")).windowFocusChanged(true);
            // a guest signs in through base.login's dialog; anti-addiction starts five seconds later
            BlockingQueue<String> login = GameRun.callOnUiThread(GameRun.createService("quickGame"), "base.login", "{}");
            assertTrue(GameRun.idleUntil(clock, () -> showing() != null));
            showing().findViewById(SdkResourceIds.ViewIdRes.secondary_button).performClick();
            assertTrue(GameRun.answer(clock, login).startsWith("0 "));

            // after the retries, with no config kept from before, the config-failed dialog
            assertTrue(GameRun.idleUntil(clock, () -> showing() instanceof NearAlertDialog));
            String title = RuntimeEnvironment.getApplication().getString(SdkResourceIds.string.config_fail_title);
            assertTrue(shows(showing().getWindow().getDecorView(), title));
        } finally {
            server.stop();
        }
    }

    private static Dialog showing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
