/*
 * Sends URIs that UriUtils says should not load in place to the router, started from the
 * fragment's activity.
 */
package app.instant

import android.net.Uri
import com.heytap.webview.extension.activity.RouterBuilder
import com.heytap.webview.extension.jsapi.JsApiHost
import com.heytap.webview.extension.utils.UriUtils

class UrlOverrideHandler : UrlInterceptor {
    override fun shouldOverrideUrl(fragment: JsApiHost, oldUri: Uri, newUri: Uri): Boolean {
        if (!UriUtils.shouldLoadInPlace(newUri)) {
            RouterBuilder().setUri(newUri).start(fragment.activity)
            return true
        }
        // URIs that may load in place are left alone, returning false.
        return false
    }
}
