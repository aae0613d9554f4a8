package com.heytap.statistics.util;

import android.util.Log;

/**
 * The statistics SDK's log; silent unless isDebug is on (SDKConfig debug, or set by reflection).
 */
public class LogUtil {
    private static boolean isDebug = false;

    public static void setDebug(boolean debug) {
        isDebug = debug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.w(tag, msg, tr);
        }
    }
}
