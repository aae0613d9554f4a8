package com.ixtavio.mobad.ad.interstitial;

import com.ixtavio.mobad.ad.BaseAd;

/**
 * An interstitial video ad of an ad network.
 */
public interface InterstitialVideoAd extends BaseAd {
}
