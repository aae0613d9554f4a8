package com.heytap.openid.sdk;

import android.util.Log;

/**
 * Log of the OpenID SDK, written only when enabled.
 */
final class SdkLogger {

    static boolean enabled;

    private SdkLogger() {
    }

    static void log(String msg) {
        if (enabled) {
            Log.d("OpenIDHelper", msg);
        }
    }
}
