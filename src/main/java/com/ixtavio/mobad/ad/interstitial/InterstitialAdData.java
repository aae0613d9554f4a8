package com.ixtavio.mobad.ad.interstitial;

import com.ixtavio.mobad.ad.game.AdEventCallback;

/**
 * 插屏广告回调: load, show, click and close of one interstitial ad.
 */
public interface InterstitialAdData extends AdEventCallback {
}
