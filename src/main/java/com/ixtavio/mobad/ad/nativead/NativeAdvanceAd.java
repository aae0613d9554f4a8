package com.ixtavio.mobad.ad.nativead;

import com.ixtavio.mobad.ad.BaseAd;

/**
 * Loads the native ads the host draws itself; they go to the {@link NativeAdData} it was made
 * with.
 */
public interface NativeAdvanceAd extends BaseAd {

    void loadAd();

    int getEcpm();

    void destroy();
}
