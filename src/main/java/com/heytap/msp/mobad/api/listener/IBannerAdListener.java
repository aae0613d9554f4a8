package com.heytap.msp.mobad.api.listener;

/**
 * Banner广告回调
 */
public interface IBannerAdListener {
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
