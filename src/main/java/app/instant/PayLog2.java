/*
 * Writes debug messages to the Android log under one fixed tag, prefixing each with the caller's
 * simple class name, method name and line number. debug routes through log, which prints only when
 * the level passed is at or above the static threshold logLevel. With that threshold at DEBUG,
 * every level except VERBOSE passes.
 */
package app.instant;

import android.util.Log;

/**
 * 支付sdk客户端日志打印类
 */
public class PayLog2 {

    private static int logLevel = Log.DEBUG;
    private static final String TAG = "PayApkDownLoad";

    private PayLog2() {
    }

    public static void debug(String msg) {
        log(Log.DEBUG, msg);
    }

    private static void log(int logLevel, String msg) {

        switch (logLevel) {
        case Log.DEBUG:
            // Android's levels rise from VERBOSE to ERROR, so the <= test passes for any level at
            // or above the threshold.
            if (PayLog2.logLevel <= Log.DEBUG)
                Log.d(TAG, getCallerLocation() + msg);
            break;
        case Log.ERROR:
            if (PayLog2.logLevel <= Log.ERROR)
                Log.e(TAG, getCallerLocation() + msg);
            break;
        case Log.INFO:
            if (PayLog2.logLevel <= Log.INFO)
                Log.i(TAG, getCallerLocation() + msg);
            break;
        case Log.VERBOSE:
            if (PayLog2.logLevel <= Log.VERBOSE)
                Log.v(TAG, getCallerLocation() + msg);
            break;
        case Log.WARN:
            if (PayLog2.logLevel <= Log.WARN)
                Log.w(TAG, getCallerLocation() + msg);
            break;
        default:
            break;
        }

    }

    private static String getCallerLocation() {
        StringBuffer sb = new StringBuffer();
        Throwable thr = new Throwable();
        StackTraceElement[] ste = thr.getStackTrace();
        if (ste.length >= 3) {
            // Frame 3 skips getCallerLocation, log and debug, and reaches the code that called
            // debug.
            StackTraceElement st = ste[3];
            String className = "";
            try {
                // If the class can't be loaded, the name stays empty and only the method name and
                // line number are shown.
                className = Class.forName(st.getClassName()).getSimpleName();
            } catch (ClassNotFoundException e) {
            }
            sb.append(className);
            // The trailing newline puts the message on its own line below the location.
            sb.append("-> ").append(st.getMethodName()).append(" : ")
                    .append(st.getLineNumber()).append('\n');
        }
        return sb.toString();
    }

}
