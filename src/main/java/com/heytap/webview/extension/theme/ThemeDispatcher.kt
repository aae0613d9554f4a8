package com.heytap.webview.extension.theme

import android.os.Handler
import android.os.Looper

// 主线程单例 Handler
object ThemeDispatcher {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Run [work] on the main thread (optionally delayed).
     *
     * 在主线程执行 [work]（可延迟）。
     */
    fun runDelayed(delayMillis: Long = 0L, work: () -> Unit) {
        // This always posts, even from the main thread, so work never runs within this call.
        mainHandler.postDelayed(InvokeRunnable(work), delayMillis)
    }
}
