/*
 * Logs page load errors and SSL errors at debug level, but only once ReadyState reports ready;
 * errors arriving earlier are dropped without a trace.
 */
package app.instant

import android.net.http.SslError
import android.util.Log
import com.heytap.webview.extension.jsapi.JsApiHost

class DefaultErrorHandler : WebErrorHandler {

    companion object {
        private const val TAG = "DefaultErrorHandler"
    }

    override fun onReceivedError(fragment: JsApiHost, errorCode: Int, description: String) {
        if (!ReadyState.isReady()) {
            return
        }
        Log.d(TAG, "error-code: $errorCode, description: $description")
    }

    override fun onReceivedSslError(fragment: JsApiHost, error: SslError) {
        if (!ReadyState.isReady()) {
            return
        }
        // Only the SslError's string form is logged; nothing else is done with it.
        Log.d(TAG, error.toString())
    }
}
