/*
 * Builds the "default" style page, a toolbar above a WebView, and registers the root, WebView and
 * status layer on the view holder. The toolbar title comes from the "DefaultStyle.title" argument,
 * and its back button pops this page from the host FragmentStack. Passing the toolbar to
 * setToolbar lets the base class update its title from the page and set its back icon.
 */
package com.heytap.webview.extension.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.instant.ResourceIds2
import com.heytap.nearx.uikit.widget.NearToolbar
import com.heytap.webview.extension.fragment.FragmentViewHolder

/**
 * 默认Style的Fragment页面
 * 包含Toolbar和WebView
 */
@Style(name = "default")
class DefaultStyleFragment : BaseStyleFragment() {
    override fun onCreateView(
        container: ViewGroup?,
        savedInstanceState: Bundle?,
        viewBinder: FragmentViewHolder
    ) {
        val inflate = LayoutInflater.from(activity as Context?)
            .inflate(ResourceIds2.Layout.defaultStyle, null)
        val webView = inflate.findViewById<WebView>(ResourceIds2.Id.webView)
        val statusLayer = inflate.findViewById<ViewGroup>(ResourceIds2.Id.defaultStatusLayer)
        viewBinder.setRoot(inflate).setWebView(webView).setStatusLayer(statusLayer)
        setupToolbar(inflate)

        setStatusBarLightMode(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Sets the back icon again after a configuration change, so the indicator drawable is read
        // from the activity again.
        setBackNavigationEnabled(true)
    }

    private fun setupToolbar(root: View) {
        val toolbar = root.findViewById<NearToolbar>(ResourceIds2.Id.toolbar)
        toolbar.setNavigationOnClickListener {
            getFragmentHost().pop(this@DefaultStyleFragment)
        }
        toolbar.title = arguments?.getString("DefaultStyle.title")
        // Must run before setBackNavigationEnabled, which does nothing while no toolbar is set.
        setToolbar(toolbar)
        setBackNavigationEnabled(true)
    }
}
