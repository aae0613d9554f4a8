/*
 * Starts a landscape splash request as soon as it is built; NoFillAdSource posts the answer to the
 * main thread, where it reaches the listener as onAdFailed with CODE_NO_FILL.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * 横屏开屏广告: the request starts on construction; destroyAd() stops any later callback.
 */
public class LandSplashAd {
    private volatile boolean destroyed;

    public LandSplashAd(Activity activity, final String posId, final ISplashAdListener listener, SplashAdParams params) {
        NoFillAdSource.request(new Runnable() {
            @Override
            public void run() {
                // Read when the posted task runs, so a destroyAd() call made before then
                // suppresses the failure callback.
                if (!destroyed && listener != null) {
                    listener.onAdFailed(NoFillAdSource.CODE_NO_FILL, NoFillAdSource.message(posId));
                }
            }
        });
    }

    public void destroyAd() {
        destroyed = true;
    }
}
