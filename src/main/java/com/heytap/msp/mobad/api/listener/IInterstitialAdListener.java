/*
 * Callbacks for an interstitial ad; a failure carries an error code and a message.
 */
package com.heytap.msp.mobad.api.listener;

/**
 * 插屏广告回调
 */
public interface IInterstitialAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int errorCode, String errMsg);
}
