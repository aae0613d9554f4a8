package com.oplus.nearx.track.internal.utils;

import android.content.Context;

/**
 * Debug lines of the track library, written to its log.
 */
public class LogUtils {

    public static void d(Context context, String tag, String msg) {
        Logger.getInstance().d(tag, msg);
    }
}
