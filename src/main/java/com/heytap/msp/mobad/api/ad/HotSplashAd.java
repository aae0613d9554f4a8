package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.content.Context;

import com.heytap.msp.mobad.api.listener.IHotSplashListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/**
 * 热启动开屏广告: fetched on construction, shown by showAd(Activity) once onAdReady was told.
 */
public class HotSplashAd {
    private final String posId;
    private final IHotSplashListener listener;
    private volatile boolean destroyed;

    public HotSplashAd(Context context, final String posId, final IHotSplashListener listener, SplashAdParams params) {
        this.posId = posId;
        this.listener = listener;
        NoFillAdSource.request(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdFailed(NoFillAdSource.CODE_NO_FILL, NoFillAdSource.message(posId));
                }
            }
        });
    }

    /**
     * No ad was fetched, so there is nothing to show: the failure is told again.
     */
    public void showAd(Activity activity) {
        if (!destroyed && listener != null) {
            listener.onAdFailed(NoFillAdSource.CODE_NO_FILL, NoFillAdSource.message(posId));
        }
    }

    public void destroyAd() {
        destroyed = true;
    }
}
