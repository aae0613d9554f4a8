package com.ixtavio.mobad.ad.interstitial;

import android.app.Activity;

import com.ixtavio.mobad.ad.BaseAd;

/**
 * An interstitial ad of an ad network: loaded, then shown over an activity.
 */
public interface InterstitialAd extends BaseAd {

    void loadAd();

    void showAd(Activity activity);

    void sendLoss(int eCpm);

    void destroy();
}
