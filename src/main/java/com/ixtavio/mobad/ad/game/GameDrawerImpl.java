package com.ixtavio.mobad.ad.game;

/**
 * 抽屉式互推广告: shown at a top offset over the activity, collapsed or expanded.
 */
public interface GameDrawerImpl {
    void show();

    void hide();

    void setTop(int top);

    /**
     * The price (ecpm) of the ad now loaded, 0 when none is.
     */
    int getPrice();

    void destroyAd();
}
