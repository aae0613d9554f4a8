package com.oplus.common;

import android.util.Log;

/**
 * Writes log lines to logcat at the level each method names. The message is the format filled
 * with the args.
 */
public class Logger {

    public void error(String tag, String format, Throwable throwable, Object... args) {
        Log.e(tag, message(format, args), throwable);
    }

    public void info(String tag, String format, Throwable throwable, Object... args) {
        Log.i(tag, message(format, args), throwable);
    }

    public void debug(String tag, String format, Throwable throwable, Object... args) {
        Log.d(tag, message(format, args), throwable);
    }

    public void warn(String tag, String format, Throwable throwable, Object... args) {
        Log.w(tag, message(format, args), throwable);
    }

    private static String message(String format, Object[] args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
