package app.instant

import android.net.http.SslError
import com.heytap.webview.extension.jsapi.JsApiHost

/**
 * Callbacks for load failures and SSL failures in the page hosted by fragment.
 */
interface WebErrorHandler {
    /**
     * handle a web error reported with its error code and description.
     */
    fun onReceivedError(fragment: JsApiHost, errorCode: Int, description: String)

    /**
     * handle an ssl error.
     */
    fun onReceivedSslError(fragment: JsApiHost, error: SslError)
}
