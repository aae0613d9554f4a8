package com.ixtavio.mobad.ad.interstitial;

import com.ixtavio.mobad.ad.game.AdEventCallback;

/**
 * 插屏视频广告回调: load, show, click and close of one interstitial video ad.
 */
public interface InterstitialVideoListener extends AdEventCallback {
}
