/*
 * Thin wrappers that pass the tag, message and optional throwable straight to android.util.Log at
 * the debug, info, warn and error levels; dArray joins its parts with no separator before logging
 * at debug.
 */
package com.ixtavio.cmn.an.logan;

import android.util.Log;

/**
 * Logs to logcat under the caller's tag.
 */
public class LogTool {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    /**
     * Logs the parts one after another, each turned into a string ("null" for null).
     */
    public static void dArray(String tag, Object... parts) {
        // The text is built on every call, whatever the log level is set to.
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        Log.d(tag, sb.toString());
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
