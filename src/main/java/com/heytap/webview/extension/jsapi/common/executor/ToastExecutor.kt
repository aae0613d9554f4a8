/*
 * Handles the "toast" request: shows the message argument as a toast through the activity's
 * application context and reports success. It fails with code 2 when the message is empty or
 * missing.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.text.TextUtils
import android.widget.Toast
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiHandler
import com.heytap.webview.extension.jsapi.JsApiHost
import com.heytap.webview.extension.jsapi.JsApiRequest
import com.heytap.webview.extension.jsapi.JsApiResponse2

@JsApi(method = "toast")
class ToastExecutor : JsApiHandler {
    override fun execute(fragment: JsApiHost, apiArguments: JsApiRequest, callback: JsApiResponse2) {
        val message: CharSequence? = apiArguments.getString("message")
        if (TextUtils.isEmpty(message)) {
            callback.fail(2, "message is nil")
            return
        }
        // Only "LONG" or "1" selects the long duration. A missing duration defaults to "SHORT",
        // and any other value, such as "2", also falls back to the short duration.
        val duration: String = apiArguments.getString("duration", "SHORT")
        val toastDuration: Int = when (duration) {
            "LONG", "1" -> {
                Toast.LENGTH_LONG
            }
            else -> Toast.LENGTH_SHORT
        }
        val activity = fragment.activity
        Toast.makeText(activity.applicationContext, message, toastDuration).show()
        callback.success()
    }
}
