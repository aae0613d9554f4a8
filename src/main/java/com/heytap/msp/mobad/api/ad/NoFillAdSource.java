package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.ErrorCode;

/**
 * Stand-in for the ad networks behind the SDK's public ad classes, which are not rebuilt: every
 * request for a slot is answered "no fill", on the main thread as a network answer would arrive.
 */
final class NoFillAdSource {

    static final int CODE_NO_FILL = ErrorCode.CODE_RESPONSE_AD_LIST_IS_NULL;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private NoFillAdSource() {
    }

    static String message(String posId) {
        return "no ad for posId " + posId;
    }

    /**
     * Asks for an ad; the answer runs onNoFill.
     */
    static void request(Runnable onNoFill) {
        MAIN.post(onNoFill);
    }
}
