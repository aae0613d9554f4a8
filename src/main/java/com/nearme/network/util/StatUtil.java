/*
 * Forwards stat reports to the installed CacheValidator's shouldUseCache, ignoring its result;
 * with no listener set, reports are dropped.
 */
package com.nearme.network.util;

import app.instant.NetworkInitializer;

import java.util.Map;

public class StatUtil {

    private static NetworkInitializer.CacheValidator listener;

    public static void setListener(NetworkInitializer.CacheValidator listener) {
        StatUtil.listener = listener;
    }

    public static void report(String url, String tag, long ts, Map<String, String> params) {
        if (listener != null) {
            listener.shouldUseCache(url, tag, ts, params);
        }
    }
}
