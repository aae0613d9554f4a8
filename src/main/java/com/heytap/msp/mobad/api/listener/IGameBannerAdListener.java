package com.heytap.msp.mobad.api.listener;

/**
 * 互推banner广告回调
 */
public interface IGameBannerAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int errorCode, String errMsg);

    /**
     * @deprecated the failure is told with its code by onAdFailed(int, String).
     */
    @Deprecated
    void onAdFailed(String msg);
}
