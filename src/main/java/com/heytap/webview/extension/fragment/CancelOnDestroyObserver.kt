/*
 * Cancels a waiting JavaScript dialog result at ON_DESTROY; WebChromeClient adds one of these per
 * shown dialog and removes it on dismiss.
 */
package com.heytap.webview.extension.fragment

import android.webkit.JsResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * 该观察者会取消[JsResult]
 */
class CancelOnDestroyObserver internal constructor(private val result: JsResult): LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() = result.cancel()
}
