/*
 * The page stack a hosting activity offers its fragments: reading the top page, pushing, and
 * popping one page or all of them.
 */
package com.heytap.webview.extension.activity

import com.heytap.webview.extension.fragment.WebExtFragment

/**
 * {@link WebExtFragment}的容器，管理前后页的跳转
 */
interface FragmentStack {
    fun top(): WebExtFragment

    fun push(fragment: WebExtFragment)

    fun pop(fragment: WebExtFragment)

    fun popAll()

    @Deprecated(message = "don't use",replaceWith = ReplaceWith("pop(fragment: WebExtFragment)"))
    fun popBack()
}
