package com.ixtavio.mobad.ad.banner;

import com.ixtavio.mobad.ad.game.AdEventCallback;

/**
 * Banner广告回调: load, show, click and close of one banner ad.
 */
public interface BannerAdListener extends AdEventCallback {
}
