package com.heytap.msp.mobad.api.listener;

/**
 * 热启动开屏广告回调: onAdReady tells that showAd may be called.
 */
public interface IHotSplashListener {
    void onAdReady();

    void onAdShow(String msg);

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(int errorCode, String msg);
}
