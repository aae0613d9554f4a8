package com.ixtavio.mobad.ad.nativead;

import com.ixtavio.mobad.ad.BaseAd;

/**
 * Loads native template ads, views the network draws; they go to the {@link AdListener} it was
 * made with.
 */
public interface NativeTempletAd2 extends BaseAd {

    void loadAd();

    void release();
}
