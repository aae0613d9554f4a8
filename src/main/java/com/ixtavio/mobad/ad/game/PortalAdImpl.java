package com.ixtavio.mobad.ad.game;

import android.app.Activity;

/**
 * 互推盒子广告: loadAd() fetches, showAd(activity) shows the loaded ad as a dialog over it.
 */
public interface PortalAdImpl {
    void loadAd();

    void showAd(Activity activity);

    int getAdType();

    void destroy();
}
