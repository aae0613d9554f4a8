/*
 * Stores update status 2, opens a hap link in the dispatcher and checks that the activity it
 * starts is the update check. That activity must carry the original link in its "intent" extra.
 * The started intent is then used to set up the update check, whose layout must include the
 * loading indicator.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.heytap.xgame.R;
import com.heytap.xgame.dispatch.CheckUpdateActivity;
import com.heytap.xgame.dispatch.activity.HapDispatcherActivity;
import com.nearme.instant.views.XGameLoadingIndicatorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * With a forced platform update pending, a hap link first opens the update check, which holds the
 * link.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Test
    public void hapLinkOpensTheUpdateCheckWhenAForcedUpdateIsPending() {
        Application app = RuntimeEnvironment.getApplication();
        UpdatePrefs.saveUpdateStatus(app, 2);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://game/com.example.sample"));

        // Only create is run, because the test expects the dispatcher to start the next activity
        // from that step.
        Robolectric.buildActivity(HapDispatcherActivity.class, link).create();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckUpdateActivity.class.getName(), next.getComponent().getClassName());
        // getParcelableExtra returns null when the extra is missing, which would throw before the
        // comparison.
        assertEquals(link.getData(), next.<Intent>getParcelableExtra("intent").getData());
        CheckUpdateActivity check = Robolectric.buildActivity(CheckUpdateActivity.class, next).setup().get();
        // The view is looked up after setup, so a null result means the layout has no view with
        // this id.
        XGameLoadingIndicatorView spinner = check.findViewById(R.id.circle_progress);
        assertNotNull(spinner);
    }
}
