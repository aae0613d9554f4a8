package com.oplus.common;

import android.util.Log;

/**
 * Writes log lines to logcat: a error, b info, d debug, e warn. The message is the format
 * filled with the args.
 */
public class a_2 {

    public void a(String tag, String format, Throwable throwable, Object... args) {
        Log.e(tag, message(format, args), throwable);
    }

    public void b(String tag, String format, Throwable throwable, Object... args) {
        Log.i(tag, message(format, args), throwable);
    }

    public void d(String tag, String format, Throwable throwable, Object... args) {
        Log.d(tag, message(format, args), throwable);
    }

    public void e(String tag, String format, Throwable throwable, Object... args) {
        Log.w(tag, message(format, args), throwable);
    }

    private static String message(String format, Object[] args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
