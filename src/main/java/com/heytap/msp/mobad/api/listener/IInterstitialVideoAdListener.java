/*
 * Callbacks for an interstitial video ad; InterstitialVideoAd reports a failed load through
 * onAdFailed.
 */
package com.heytap.msp.mobad.api.listener;

/**
 * 插屏视频广告回调
 */
public interface IInterstitialVideoAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int errorCode, String errMsg);
}
