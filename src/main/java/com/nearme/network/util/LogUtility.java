/*
 * Routes log lines to an installed TrackListener or, when none is set, to Android's Log. Each
 * level maps to one listener callback: debug to onRequestStart, info to onRequestFailed, warn to
 * onRequestRetry.
 */
package com.nearme.network.util;

import app.instant.NetworkInitializer;

import android.util.Log;

public class LogUtility {
    private static NetworkInitializer.TrackListener logger;

    public static void setLogger(NetworkInitializer.TrackListener logger) {
        LogUtility.logger = logger;
    }

    public static void debug(String tag, String s) {
        if (logger != null) {
            logger.onRequestStart(tag, s);
        } else {
            Log.d(tag, s);
        }
    }

    public static void info(String tag, String s) {
        if (logger != null) {
            logger.onRequestFailed(tag, s);
        } else {
            Log.i(tag, s);
        }
    }

    public static void warn(String tag, String s) {
        if (logger != null) {
            logger.onRequestRetry(tag, s);
        } else {
            Log.w(tag, s);
        }
    }

    public static void debugConditional(String tag, String s, boolean upload) {
        if (logger != null) {
            logger.onRequestEnd(tag, s, upload);
        } else {
            // Without a listener, the message is written as a warning only when upload is true and
            // dropped otherwise.
            if (upload) {
                Log.w(tag, s);
            }
        }
    }
}
