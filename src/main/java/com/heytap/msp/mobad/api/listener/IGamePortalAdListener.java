package com.heytap.msp.mobad.api.listener;

/**
 * 互推盒子广告回调; a failure is told through both onAdFailed forms.
 */
public interface IGamePortalAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(int errorCode, String errMsg);

    void onAdFailed(String errMsg);
}
