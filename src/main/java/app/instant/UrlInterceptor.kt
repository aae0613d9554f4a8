/*
 * Lets a handler claim a navigation from oldUri to newUri.
 */
package app.instant

import android.net.Uri
import com.heytap.webview.extension.jsapi.JsApiHost

interface UrlInterceptor {
    fun shouldOverrideUrl(fragment: JsApiHost, oldUri: Uri, newUri: Uri): Boolean
}
