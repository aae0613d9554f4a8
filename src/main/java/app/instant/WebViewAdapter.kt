package app.instant

import android.content.Context
import android.webkit.ValueCallback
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
     * The script's result goes to NoOpValueCallback and is dropped.
     */
    override fun registerCallback(script: String, resultCallback: () -> Unit) {
        webView.evaluateJavascript(script, NoOpValueCallback)
    }

    override fun setEnabled(enabled: Boolean) {
        // allow or disallow force dark on the webview.
        webView.setForceDarkAllowed(enabled)
    }

    /**
     * A single stateless instance is shared by every adapter, since it keeps no per-call data.
     */
    private object NoOpValueCallback : ValueCallback<String> {
        override fun onReceiveValue(value: String?) {
            handleResult(value)
        }

        private fun handleResult(value: String?) {
            // no op
        }
    }
}
