package com.ixtavio.mobad.ad.view;

import android.app.Activity;

/**
 * A splash ad of an ad network: its view shows the ad once loaded, its price takes part in the
 * bidding.
 */
public interface SplashAd2 extends AdViewProvider {

    void loadAd();

    /**
     * The activity the splash is shown in.
     */
    void onActivity(Activity activity);

    int getPrice();

    void sendWin();

    void sendLoss(int winnerPrice);

    void release();
}
