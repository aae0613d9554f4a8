package com.ixtavio.mobad.ad;

import com.ixtavio.mobad.ad.game.AdEventCallback;

/**
 * Callbacks through which an ad tells its state to the one who created it.
 */
public interface AdCallbacks {

    /**
     * The state of one ad, told as {@link AdEventCallback} events.
     */
    interface AdStateListener extends AdEventCallback {
    }
}
