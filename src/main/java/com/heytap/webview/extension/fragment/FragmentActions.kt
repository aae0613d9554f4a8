/*
 * Defines the operations a web fragment exposes to its host: back navigation, title bar and menu
 * control, state restore and view attachment, page-load completion and teardown.
 */
package com.heytap.webview.extension.fragment

import android.os.Bundle
import android.view.ViewGroup

interface FragmentActions {

    fun onBackPressed()

    fun setTitleRes(res: Int)

    fun setMenuItemTitle(itemId: Int, title: CharSequence)

    fun restoreState(savedInstanceState: Bundle)

    fun attachView(parentContainer: ViewGroup, savedInstanceState: Bundle)

    fun hideTitleBar()

    fun showTitleBar()

    fun onPageFinished()

    fun release()

}
