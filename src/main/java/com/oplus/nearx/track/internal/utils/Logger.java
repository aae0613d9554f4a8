package com.oplus.nearx.track.internal.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The track library's log: d, log and debug write debug lines, e and error error lines. A format
 * is filled with its args when any are given.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    /**
     * The throwable with its stack trace, as printed.
     */
    public static String getStackTraceString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void verbose(String tag, String format, Throwable error, Object... args) {
        Log.v(tag, text(format, args), error);
    }

    public void debug(String tag, String format) {
        Log.d(tag, format);
    }

    public void debug(String tag, String format, Throwable error, Object... args) {
        Log.d(tag, text(format, args), error);
    }

    public void info(String tag, String format, Throwable error, Object... args) {
        Log.i(tag, text(format, args), error);
    }

    public void warn(String tag, String format, Throwable error, Object... args) {
        Log.w(tag, text(format, args), error);
    }

    public void error(String tag, String format, Throwable error, Object... args) {
        Log.e(tag, text(format, args), error);
    }

    private static String text(String format, Object[] args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
