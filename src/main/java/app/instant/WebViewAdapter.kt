package app.instant

import android.content.Context
import android.os.Build
import android.webkit.WebView

/**
 * Exposes a [WebView] through [HostCallbacks].
 */
class WebViewAdapter(private val webView: WebView) : HostCallbacks {
    override fun sendMessage(obj: Any?, interfaceName: String) {
        // Under WebView's rules, obj becomes visible to page JavaScript as interfaceName only
        // after the next page load.
        webView.addJavascriptInterface(obj, interfaceName)
    }

    override fun getContext(): Context = webView.context

    override fun setTheme(color: Int) {
        webView.setBackgroundColor(color)
    }

    /**
     * The script's result is dropped; [resultCallback] runs once the script has finished.
     */
    override fun registerCallback(script: String, resultCallback: () -> Unit) {
        webView.evaluateJavascript(script) { resultCallback() }
    }

    override fun setEnabled(enabled: Boolean) {
        // allow or disallow force dark on the webview.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webView.setForceDarkAllowed(enabled)
        }
    }
}
