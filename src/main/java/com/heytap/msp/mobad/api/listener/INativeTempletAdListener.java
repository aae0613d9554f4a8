/*
 * onAdSuccess hands over the template views; each later render result, show, click and close
 * arrives together with its view.
 */
package com.heytap.msp.mobad.api.listener;

import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;

import java.util.List;

/**
 * 原生模板广告回调
 */
public interface INativeTempletAdListener {
    void onAdSuccess(List<INativeTempletAdView> ads);

    /**
     * NativeTempletAd calls this from a main-thread task with CODE_NO_FILL.
     */
    void onAdFailed(NativeAdError error);

    void onAdShow(INativeTempletAdView adView);

    void onAdClick(INativeTempletAdView adView);

    void onAdClose(INativeTempletAdView adView);

    void onRenderSuccess(INativeTempletAdView adView);

    void onRenderFailed(NativeAdError error, INativeTempletAdView adView);
}
