/*
 * Maps style names to fragment classes. Registering a name again replaces the earlier class, and
 * looking up an unregistered name returns null.
 */
package com.heytap.webview.extension.activity

import com.heytap.webview.extension.fragment.WebExtFragment

/**
 * 通过路由的{@code style}参数，来寻找对应的Fragment页面
 */
object StyleRegister {
    @JvmStatic
    fun registerFragment(styleName: String, fragmentClass: Class<out WebExtFragment>) {
        fragmentByStyle[styleName] = fragmentClass
    }

    internal fun getFragment(styleName: String): Class<out WebExtFragment>? {
        return fragmentByStyle[styleName]
    }

    private val fragmentByStyle = mutableMapOf<String, Class<out WebExtFragment>>()
}
