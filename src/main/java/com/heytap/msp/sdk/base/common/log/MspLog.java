package com.heytap.msp.sdk.base.common.log;

import android.util.Log;

/**
 * Log of the MSP SDK, under the "MSP." tag prefix.
 */
public final class MspLog {

    private MspLog() {
    }

    public static void d(String tag, String msg) {
        Log.d("MSP." + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w("MSP." + tag, String.valueOf(msg));
    }

    public static void w(String tag, Throwable e) {
        Log.w("MSP." + tag, e);
    }
}
