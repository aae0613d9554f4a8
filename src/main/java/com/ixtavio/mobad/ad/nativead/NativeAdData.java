package com.ixtavio.mobad.ad.nativead;

/**
 * 原生自渲染广告回调.
 */
public interface NativeAdData extends NativeAdBase {
}
