/*
 * Handles the "status_bar" request by passing the host activity and the dark_model flag to
 * StatusBarUtil.setDarkMode, then reporting success.
 */
package com.heytap.webview.extension.jsapi.common.executor

import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiHandler
import com.heytap.webview.extension.jsapi.JsApiHost
import com.heytap.webview.extension.jsapi.JsApiRequest
import com.heytap.webview.extension.jsapi.JsApiResponse2
import com.heytap.webview.extension.utils.StatusBarUtil

@JsApi(method = "status_bar")
class StatusBarExecutor : JsApiHandler {
    override fun execute(
        fragment: JsApiHost,
        apiArguments: JsApiRequest,
        callback: JsApiResponse2
    ) {
        val activity = fragment.getActivity()
        // The flag defaults to false when the request omits dark_model.
        StatusBarUtil.setDarkMode(activity, apiArguments.getBoolean("dark_model", false))
        callback.success()
    }
}
