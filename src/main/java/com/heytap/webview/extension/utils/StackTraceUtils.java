package com.heytap.webview.extension.utils;

import android.util.Log;

/**
 * Stack traces as text.
 */
public class StackTraceUtils {

    /**
     * The throwable's stack trace with its causes; empty for null.
     */
    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
