package com.heytap.webview.extension.utils;

import android.net.Uri;

/**
 * Where the web container opens a uri.
 */
public class UriUtils {

    /**
     * Web pages (http and https) load in the current WebView; other uris go to the router.
     */
    public static boolean shouldLoadInPlace(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
