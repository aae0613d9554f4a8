package com.ixtavio.mobad.ad.nativead;

import com.ixtavio.mobad.ad.BaseAd;

/**
 * A native ad of an ad network that the host draws itself.
 */
public interface NativeAd2 extends BaseAd {
}
