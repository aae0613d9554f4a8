package com.heytap.webview.extension.utils

import android.util.Log

/**
 * Stack traces as text.
 */
object StackTraceUtils {

    /**
     * The throwable's stack trace with its causes; empty for null.
     */
    fun getStackTraceString(throwable: Throwable?): String? = Log.getStackTraceString(throwable)
}
