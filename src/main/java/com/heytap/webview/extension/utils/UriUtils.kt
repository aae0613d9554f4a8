package com.heytap.webview.extension.utils

import android.net.Uri

/**
 * Where the web container opens a uri.
 */
object UriUtils {

    /**
     * Web pages (http and https) load in the current WebView; other uris go to the router.
     */
    fun shouldLoadInPlace(uri: Uri): Boolean {
        val scheme = uri.scheme
        return "http".equals(scheme, ignoreCase = true) || "https".equals(scheme, ignoreCase = true)
    }
}
