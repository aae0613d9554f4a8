package com.heytap.webview.extension.utils

import android.app.Activity
import android.view.View

/**
 * Status bar looks asked for by pages.
 */
object StatusBarUtil {

    /**
     * Dark status bar icons (for light pages) when dark is true, light icons otherwise.
     */
    fun setDarkMode(activity: Activity?, dark: Boolean) {
        val decor = activity?.window?.decorView ?: return
        val flags = decor.systemUiVisibility
        decor.systemUiVisibility = if (dark) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
