package com.nearme.network.ipcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Remembers, per host, the last IP that answered a request, so that a failed request can be
 * retried against that IP. The IPs are kept in shared preferences across restarts.
 */
public class IPCacheUtil {

    private static final String PREFS = "network_ip_cache";
    private static volatile SharedPreferences prefs;
    private static volatile boolean enabled;

    public static boolean shouldInit(Context context) {
        return prefs == null;
    }

    /**
     * @param enable "true" turns the cache on; anything else keeps it off
     */
    public static void init(Context context, String enable) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        enabled = Boolean.parseBoolean(enable);
    }

    static boolean isEnabled() {
        return enabled && prefs != null;
    }

    /**
     * The URL with its host replaced by the last IP that answered for that host, or null when no
     * IP is known.
     */
    public static String getLastUsefulIP(String url) {
        if (!isEnabled() || TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        String ip = prefs.getString(host, null);
        if (TextUtils.isEmpty(ip) || ip.equals(host)) {
            return null;
        }
        String authority = uri.getPort() > 0 ? ip + ":" + uri.getPort() : ip;
        return uri.buildUpon().encodedAuthority(authority).build().toString();
    }

    static void saveUsefulIP(String host, String ip) {
        if (isEnabled() && !TextUtils.isEmpty(host) && !TextUtils.isEmpty(ip)) {
            prefs.edit().putString(host, ip).apply();
        }
    }
}
