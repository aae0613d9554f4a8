/*
 * Checks AccountStats's quick login under Robolectric. With nobody signed in, initWithListener
 * makes the registered component see a failed quick login and the step callback a -1 "no login"
 * failure. Setting user info on the SDK's user config then logs the stats in, exposes the uid and
 * fires a successful quick login carrying the token. The list records the callbacks in the order
 * they arrive.
 */
package app.instant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.core.component.ComponentBase;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The quick login: with nobody signed in it ends logged out; a later step login's user info logs it in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountStatsTest {

    @Test
    public void aQuickLoginFollowsTheSignInAndTheStepLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set up before any SDK call, so code reading the app context finds this application.
        AppContextHolder.init(context);
        List<String> seen = new ArrayList<>();
        InstantGameSdk.getUserConfig().register(new ComponentBase() {
            @Override
            public void onQuickLoginEnd(boolean result, String token) {
                seen.add("quick login " + result + " " + token);
            }
        });
        AccountStats stats = AccountStats.getInstance();
        stats.initWithListener(context, "com.example.game", new StepCallback() {
            @Override
            public void onSuccess(String msg) {
                seen.add("success");
            }

            @Override
            public void onFailure(int code, String msg) {
                seen.add("failure " + code + " " + msg);
            }
        });
        // Runs the main-looper tasks queued by initWithListener, so both callbacks have arrived
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Order matters: the component's quick login result comes before the step callback's
        // failure.
        assertEquals(List.of("quick login false null", "failure -1 no login"), seen);
        assertFalse(stats.isLoggedIn());

        // the step login hands its user info on to the quick login
        InstantGameSdk.getUserConfig().setUserInfo(new JSONObject().put("token", "p-token").put("uid", "7"));
        // There is no idling here, so the logged-in state and the third callback must follow from
        // setUserInfo at once.
        assertTrue(stats.isLoggedIn());
        assertEquals("7", stats.getUid());
        assertEquals("quick login true p-token", seen.get(2));
    }
}
