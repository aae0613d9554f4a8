package com.ixtavio.mobad.ad.nativead;

import java.util.List;

/**
 * 原生自渲染广告回调: the loaded ads, which the host draws.
 */
public interface NativeAdData extends NativeAdBase {

    void onAdSuccess(List<NativeAd> ads);
}
