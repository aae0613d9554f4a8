package com.ixtavio.mobad.ad.game;

import android.view.View;

/**
 * 互推banner广告: loadAd() fetches and renders into getAdView().
 */
public interface BannerAdImpl {
    void loadAd();

    View getAdView();

    int getAdType();

    void destroy();
}
