package com.ixtavio.mobad.ad.nativead;

/**
 * 原生模板广告回调.
 */
public interface AdListener extends NativeAdBase {
}
