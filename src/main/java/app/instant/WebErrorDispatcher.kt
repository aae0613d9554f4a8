/*
 * Passes each web error and SSL error to every registered WebErrorHandler, in the order they were
 * added. Unlike the interceptor chains, no handler can stop the ones after it from being called.
 */
package app.instant

import android.net.http.SslError
import com.heytap.webview.extension.jsapi.JsApiHost

class WebErrorDispatcher : WebErrorHandler {
    private val listeners: MutableList<WebErrorHandler> = ArrayList()

    fun addListener(handler: WebErrorHandler): Boolean {
        // Duplicates are not checked, so a handler added twice is called twice.
        return listeners.add(handler)
    }

    override fun onReceivedError(fragment: JsApiHost, errorCode: Int, description: String) {
        if (listeners != null) {
            for (listener in listeners) {
                listener.onReceivedError(fragment, errorCode, description)
            }
        }
    }

    override fun onReceivedSslError(fragment: JsApiHost, error: SslError) {
        if (listeners != null) {
            for (listener in listeners) {
                listener.onReceivedSslError(fragment, error)
            }
        }
    }
}
