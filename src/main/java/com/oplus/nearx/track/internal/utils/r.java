package com.oplus.nearx.track.internal.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The track library's log: c writes debug lines, f error lines.
 */
public class r {
    private static final r INSTANCE = new r();

    public static r a() {
        return INSTANCE;
    }

    /**
     * The throwable with its stack trace, as printed.
     */
    public static String a(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public void c(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void f(String tag, String msg) {
        Log.e(tag, msg);
    }
}
