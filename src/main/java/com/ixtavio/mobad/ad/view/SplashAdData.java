package com.ixtavio.mobad.ad.view;

import com.ixtavio.mobad.ad.game.AdEventCallback;

/**
 * 开屏广告回调: load, show, click and close of one splash ad.
 */
public interface SplashAdData extends AdEventCallback {
}
