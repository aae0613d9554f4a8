package com.ixtavio.mobad.ad.game;

/**
 * Load, show, click and close of one game ad (banner, drawer, portal); the click carries a token
 * (or price), the show the name of the ad's media.
 */
public interface AdEventCallback {
    void onAdReady();

    void onAdFailed(int errorCode, String errMsg);

    void onAdClick(long token);

    void onAdShow(String adMediaName);

    void onAdClose();
}
