package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

/**
 * 插屏视频广告: loadAd() fetches the video, showAd() plays it over the activity.
 */
public class InterstitialVideoAd {
    private final String posId;
    private final IInterstitialVideoAdListener listener;
    private volatile boolean destroyed;

    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        NoFillAdSource.request(new Runnable() {
            @Override
            public void run() {
                notifyNoFill();
            }
        });
    }

    /**
     * No video was fetched, so nothing plays and the failure is told again.
     */
    public void showAd() {
        notifyNoFill();
    }

    public void destroyAd() {
        destroyed = true;
    }

    private void notifyNoFill() {
        if (!destroyed && listener != null) {
            listener.onAdFailed(NoFillAdSource.CODE_NO_FILL, NoFillAdSource.message(posId));
        }
    }
}
