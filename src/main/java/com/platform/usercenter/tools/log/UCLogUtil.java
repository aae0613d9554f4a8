package com.platform.usercenter.tools.log;

import android.util.Log;

/**
 * Log helper of the user-center modules. Every line goes out under the "UC" prefix; debug lines
 * only when debug logging is on.
 */
public final class UCLogUtil {

    private static final String TAG = "UC";

    private UCLogUtil() {
    }

    /**
     * Whether verbose logging is on: it is when the "UC" tag is loggable at debug level.
     */
    public static boolean getDecideResult() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (getDecideResult()) {
            Log.d(TAG + "." + tag, String.valueOf(msg));
        }
    }

    /**
     * Detail lines are written only when verbose logging is on.
     */
    public static void detailI(String msg) {
        if (getDecideResult()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(TAG + "." + tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(TAG + "." + tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(Throwable e) {
        e(TAG, e);
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + "." + tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable e) {
        Log.e(TAG + "." + tag, String.valueOf(e), e);
    }
}
