/*
 * Holds the WebView, root view and status layer for a fragment, filled through chained setters
 * that each return the holder. Reading a property before its setter runs throws
 * UninitializedPropertyAccessException.
 */
package com.heytap.webview.extension.fragment

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

class FragmentViewHolder {
    lateinit var webView: WebView
        private set
    lateinit var root: View
        private set
    lateinit var statusLayer: ViewGroup
        private set

    fun setWebView(webView: WebView): FragmentViewHolder {
        this.webView = webView
        return this
    }

    fun setRoot(root: View): FragmentViewHolder {
        this.root = root
        return this
    }

    fun setStatusLayer(statusLayer: ViewGroup): FragmentViewHolder {
        this.statusLayer = statusLayer
        return this
    }

}
