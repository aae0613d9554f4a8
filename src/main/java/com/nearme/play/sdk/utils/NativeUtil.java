/*
 * Loads the play_sdk native library when the class is first initialised and fetches a guest key
 * from it. It passes 1 once enableDebugMode has been called and 0 otherwise; nothing switches
 * debug mode back off.
 */
package com.nearme.play.sdk.utils;

import app.instant.QGLog;

public class NativeUtil {
    private static boolean debugMode = false;

    public static void enableDebugMode() {
        debugMode = true;
    }

    static {
        System.loadLibrary("play_sdk");
    }

    public static native String nativeGetGuestKey(int debug);

    public static String getGuestKey() {
        QGLog.logDebug("Account", "getGuestKey debugMode=" + debugMode);
        return nativeGetGuestKey(debugMode ? 1 : 0);
    }
}
