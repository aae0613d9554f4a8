package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

/**
 * 插屏广告: loadAd() fetches, showAd() shows the fetched ad over the activity.
 */
public class InterstitialAd {
    private final String posId;
    private IInterstitialAdListener listener;
    private volatile boolean destroyed;

    public InterstitialAd(Activity activity, String posId) {
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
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
     * No ad was fetched, so nothing shows and the failure is told again.
     */
    public void showAd() {
        notifyNoFill();
    }

    public void destroyAd() {
        destroyed = true;
    }

    private void notifyNoFill() {
        IInterstitialAdListener current = listener;
        if (!destroyed && current != null) {
            current.onAdFailed(NoFillAdSource.CODE_NO_FILL, NoFillAdSource.message(posId));
        }
    }
}
