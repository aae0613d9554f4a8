/*
 * Builds the debug page for the "debug" style. It inflates its own layout, registers the root,
 * WebView and status layer with the view holder, and turns on status bar light mode. The URL field
 * and load button are captured during view creation, before the click listener reads them.
 */
package com.heytap.webview.extension.activity

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import app.instant.ResourceIds2
import com.heytap.nearx.uikit.widget.NearButton
import com.heytap.webview.extension.fragment.FragmentViewHolder

/**
 * 调试用的Fragment页面，可输入url并在WebView中加载
 */
@Style(name = "debug")
class DebugStyleFragment : BaseStyleFragment() {
    private var urlInput: EditText? = null
    private var loadButton: NearButton? = null

    override fun onCreateView(
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        viewBinder: FragmentViewHolder
    ) {
        val inflate = LayoutInflater.from(activity as Context?)
            .inflate(ResourceIds2.Layout.debugStyle, null)
        val webView = inflate.findViewById<WebView>(ResourceIds2.Id.webView)
        val statusLayer = inflate.findViewById<ViewGroup>(ResourceIds2.Id.debugStatusLayer)
        urlInput = inflate.findViewById(ResourceIds2.Id.urlInput)
        loadButton = inflate.findViewById(ResourceIds2.Id.loadButton)
        // The root is inflated with a null parent, and the setters are chained on each returned
        // holder.
        viewBinder.setRoot(inflate)
            .setWebView(webView)
            .setStatusLayer(statusLayer)

        setStatusBarLightMode(true)
        bindLoadButton()
    }

    private fun bindLoadButton() {
        loadButton?.setOnClickListener {
            val url = urlInput?.text.toString()
            // Only empty input is skipped, and no trimming or checks are done, so any other text
            // goes to loadUrl unchanged.
            if (TextUtils.isEmpty(url)) {
                return@setOnClickListener
            }
            // Uses the WebView registered with the holder, and does nothing if the lookup returns
            // null.
            getWebView(WebView::class.java)?.loadUrl(url)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
