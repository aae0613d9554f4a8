/*
 * Applies dark mode to a WebView during attach unless the arguments turn it off, and records
 * whether the configuration is in night mode; detach clears the held WebView.
 */
package com.heytap.webview.extension.fragment

import android.os.Bundle
import android.webkit.WebView
import com.heytap.webview.extension.theme.DarkModeUtil

class FragmentDarkModeHelper {
    private var webView: WebView? = null
    private var nightMode = false
    private var arguments: Bundle? = null

    fun attach(webView: WebView, args: Bundle?) {
        arguments = args

        if (isDarkModeEnabled()) {
            this.webView = webView

            //init night mode props.
            nightMode = DarkModeUtil.isNightMode(webView.context.resources.configuration)

            //setting dark mode actually.
            DarkModeUtil.applyDarkMode(webView, false)
        }
    }

    private fun isDarkModeEnabled(): Boolean {
        // Null arguments or a missing key both count as enabled.
        return arguments?.getBoolean("\$webext_enable_dark_model", true)
                ?: true
    }

    fun detach() {
        webView = null
    }

}
