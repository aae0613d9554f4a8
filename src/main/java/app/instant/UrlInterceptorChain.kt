/*
 * Asks URL interceptors whether a navigation from oldUri to newUri should be overridden, stopping
 * at the first that returns true. If none does, it returns false.
 */
package app.instant

import android.net.Uri
import com.heytap.webview.extension.jsapi.JsApiHost

class UrlInterceptorChain : UrlInterceptor {
    private val interceptors: MutableList<UrlInterceptor> = ArrayList()
    fun addInterceptor(urlInterceptor: UrlInterceptor) {
        // Front insertion makes the most recently added interceptor run first.
        interceptors.add(0, urlInterceptor)
    }

    override fun shouldOverrideUrl(fragment: JsApiHost, oldUri: Uri, newUri: Uri): Boolean {
        for (interceptor in interceptors) {
            if (interceptor.shouldOverrideUrl(fragment, oldUri, newUri)) {
                return true
            }
        }
        return false
    }
}
