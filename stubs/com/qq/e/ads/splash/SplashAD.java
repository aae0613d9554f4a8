package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.LiteAbstractAD;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the ad SDK's SplashAD. The ad network is not part of this build: fetchAdOnly
 * answers "no ad", so there is never anything to show.
 */
public class SplashAD extends LiteAbstractAD {
    private final SplashADListener listener;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchTimeout) {
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdError.postNoFill(listener::onNoAD);
    }

    /** Nothing was fetched, so nothing is shown. */
    public void showAd(ViewGroup container) {
    }
}
