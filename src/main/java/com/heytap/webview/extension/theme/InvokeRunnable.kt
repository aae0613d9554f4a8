package com.heytap.webview.extension.theme

// 通用工作执行器（实现 Runnable 以便 Handler 调度）
 internal  class InvokeRunnable(private val work: () -> Unit) : Runnable {
    /**
     * Exceptions from work are not caught here; they reach whoever calls run.
     */
    override fun run() = work()
}
