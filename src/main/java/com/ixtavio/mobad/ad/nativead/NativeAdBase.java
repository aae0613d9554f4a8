package com.ixtavio.mobad.ad.nativead;

import com.ixtavio.mobad.ad.game.AdEventCallback;

/**
 * What the callbacks of native ads (advance data and template listener) have in common.
 */
public interface NativeAdBase extends AdEventCallback {
}
