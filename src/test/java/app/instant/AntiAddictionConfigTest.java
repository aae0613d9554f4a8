package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Anti-addiction time rules: which ages a rule covers and the hours it lets a minor play. */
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
}
