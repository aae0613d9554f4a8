/*
 * Routes warnings and errors to Android's log, and does nothing unless the static enabled flag is
 * set.
 */
package app.instant;

import android.util.Log;

/**
 * simple log for cache pkg, swith on/off by CacheLog.enabled
 */
public class CacheLog {
    /**
     * Shared by every caller and starts false, so nothing is logged until it is set.
     */
    public static boolean enabled = false;

    public static void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public static void warn(String tag, String msg, Throwable thr) {
        print(tag, msg, thr, false);
    }

    public static void error(String tag, String msg, Throwable thr) {
        print(tag, msg, thr, true);
    }

    /**
     * The tag argument is ignored, and every message goes out under "cache_log". A given
     * Throwable's stack trace is written separately with printStackTrace.
     */
    private static void print(String tag, String msg, Throwable thr, boolean error) {
        if (!enabled)
            return;
        if (error) {
            Log.e("cache_log", msg);
        } else {
            Log.w("cache_log", msg);
        }
        if (thr != null)
            thr.printStackTrace();
    }

}
