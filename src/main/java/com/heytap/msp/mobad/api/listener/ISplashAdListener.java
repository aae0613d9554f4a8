/*
 * Callbacks for splash ads; SplashAd and LandSplashAd report a failed request through
 * onAdFailed(int, String).
 */
package com.heytap.msp.mobad.api.listener;

/**
 * 开屏广告回调
 */
public interface ISplashAdListener {
    void onAdShow();

    void onAdShow(String msg);

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(int errorCode, String msg);

    void onAdFailed(String msg);
}
