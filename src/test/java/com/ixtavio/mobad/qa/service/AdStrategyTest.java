/*
 * Checks the ad SDK's start-up order against a local platform server. After QGMobAdManager init, a
 * splash request fails with code 10004 while ShieldStrategyManager has no strategy. Once the
 * strategy has arrived, a second splash request fails with the ad-list-is-null code instead.
 * splash() records the first failure code of each request. idleUntil alternates between idling the
 * main looper and sleeping in real time, so both posted work and work on other threads can finish.
 */
package com.ixtavio.mobad.qa.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.heytap.msp.mobad.api.ErrorCode;
import com.heytap.msp.mobad.api.QGInitParams;
import com.heytap.msp.mobad.api.QGMobAdManager;
import com.heytap.msp.mobad.api.ad.QGSplashAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.ixtavio.mobad.qa.service.strategy.ShieldStrategyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import platformserver.PlatformServer;
import platformserver.TestFolder;

/**
 * The ad SDK asks the platform for its shield strategy as it starts: until it arrives a new user's
 * splash is held back; with it the splash is asked for, and the no-fill ad stand-in answers it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdStrategyTest {

    @Test
    public void theStrategyLetsTheSplashBeAskedFor() throws Exception {
        // Serves the folder for com.example.ads. The server is stopped in finally, so a failing
        // assertion does not leave it running.
        PlatformServer server = TestFolder.serve("com.example.ads");
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            QGInitParams params = new QGInitParams.Builder().setAppInfo("com.example.ads", "1.0", 1)
                    .setUserLoginTimestamp(System.currentTimeMillis() - 86_400_000L).build();
            AtomicInteger inits = new AtomicInteger();
            QGMobAdManager.getInstance().init(activity, "30001", params, new IInitListener() {
                @Override
                public void onSuccess() {
                    inits.incrementAndGet();
                }

                @Override
                public void onFailed(String message) {
                }
            });
            // onSuccess has already run by the time init returns, so the count is read without
            // waiting.
            assertEquals(1, inits.get());

            AtomicInteger held = splash(activity);
            // The first request fails before the strategy is in, with code 10004.
            assertTrue(idleUntil(() -> held.get() != 0));
            assertEquals(10004, held.get());
            assertTrue(idleUntil(() -> ShieldStrategyManager.getInstance().hasStrategy()));

            // A new QGSplashAd is made because the first one's result is already recorded.
            AtomicInteger asked = splash(activity);
            assertTrue(idleUntil(() -> asked.get() != 0));
            assertEquals(ErrorCode.CODE_RESPONSE_AD_LIST_IS_NULL, asked.get());
        } finally {
            server.stop();
        }
    }

    /** A splash ad as the game's loading view asks for one; holds the code it failed with. */
    private static AtomicInteger splash(Activity activity) {
        // Zero means no failure yet, which is why callers wait for a non-zero value.
        AtomicInteger failed = new AtomicInteger();
        new QGSplashAd(activity, "splash-pos", new ISplashAdListener() {
            @Override
            public void onAdFailed(int code, String message) {
                // compareAndSet keeps only the first code, so a later failure on the same ad
                // cannot overwrite it.
                failed.compareAndSet(0, code);
            }

            @Override
            public void onAdFailed(String message) {
            }

            @Override
            public void onAdShow(String message) {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDismissed() {
            }
        }, new SplashAdParams.Builder().build());
        return failed;
    }

    private static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10,000 ms of real time. Each round idles 50 ms of looper time and sleeps
        // 50 ms, so there are at most about 200 rounds before it returns false.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            // The real sleep gives work on other threads time to finish, which idling the looper
            // alone does not.
            Thread.sleep(50);
        }
        return false;
    }
}
