/*
 * Exercises GdtAdCreator against a network that never fills. A reward video and an interstitial
 * are created after init and loaded, and the main looper is idled so their callbacks run. The
 * listener turns each callback into a string in events, so both the order and the number of
 * callbacks can be checked. JUnit makes a new instance for each test method, so each test starts
 * with an empty list.
 */
package com.ixtavio.mobad.gdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.heytap.msp.mobad.api.ErrorCode;
import com.ixtavio.mobad.ad.callback.AdListenerWrapper;
import com.ixtavio.mobad.core.AdStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The GDT network's reward video and interstitial made by its creator: the network has no ads to fill. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GdtAdCreatorTest {

    private final List<String> events = new ArrayList<>();

    /**
     * Each callback adds exactly one entry. Failures include the error code, so the early -1
     * failure and the empty-response failure can be told apart.
     */
    private final AdListenerWrapper listener = new AdListenerWrapper() {
        @Override
        public void onReward(Object... data) {
            events.add("reward");
        }

        @Override
        public void onVideoComplete() {
            events.add("complete");
        }

        @Override
        public void onAdReady() {
            events.add("ready");
        }

        @Override
        public void onAdFailed(int errorCode, String errMsg) {
            events.add("failed " + errorCode);
        }

        @Override
        public void onAdClick(long token) {
            events.add("click");
        }

        @Override
        public void onAdShow(String adMediaName) {
            events.add("show");
        }

        @Override
        public void onAdClose() {
            events.add("close");
        }
    };

    @Test
    public void rewardVideoLoadEndsInNoFill() {
        Context context = RuntimeEnvironment.getApplication();
        GdtAdCreator creator = new GdtAdCreator();
        // nothing is made before an init with an app id
        assertNull(creator.createRewardVideoAd(context, "trace", "pos", false, listener));
        creator.init(context, "", "", "", false);
        // An init with an empty app id still leaves the creator unable to make ads.
        assertNull(creator.createRewardVideoAd(context, "trace", "pos", false, listener));

        creator.init(context, "app", "", "key", false);
        GdtRewardVideoAd ad = (GdtRewardVideoAd) creator.createRewardVideoAd(context, "trace", "pos", false, listener);
        // Showing before any load fails at once with code -1, which is recorded without idling the
        // looper.
        ad.showAd();
        assertEquals("failed -1", events.remove(0));

        ad.loadAd();
        // Idling the main looper runs the posted load result. Exactly one event arrives: the
        // failure, with no ready callback before it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals("failed " + ErrorCode.CODE_AD_RESPONSE_EMPTY, events.get(0));
        assertFalse(ad.isReady());
        // A failed load leaves the ad not ready, with a price of 0.
        assertEquals(0, ad.getPrice());

        // a released ad tells nothing more
        ad.release();
        // After release, a load produces no callback, so the list still holds only the earlier
        // failure.
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        // the app declares no GDT file provider, so the network is not set up for it
        assertFalse(creator.checkAd(context).success);
    }

    @Test
    public void interstitialStateIsItsLoadState() {
        Context context = RuntimeEnvironment.getApplication();
        GdtAdCreator creator = new GdtAdCreator();
        creator.init(context, "app", "", "key", false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The listener is null here, so only the ad's own state shows the outcome.
        GdtInterstitialAd ad = (GdtInterstitialAd) creator.createInterstitialAd(activity, "trace", "pos", null);
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        // The state follows the load: a no-fill load ends in STATUS_FAILED, and destroy then moves
        // it to STATUS_DESTROYED.
        assertEquals(AdStatus.STATUS_FAILED, ad.getState());
        ad.destroy();
        assertEquals(AdStatus.STATUS_DESTROYED, ad.getState());
    }
}
