/*
 * Handles the page's "close" request by finishing the host activity when one is attached, then
 * reporting success.
 */
package com.heytap.webview.extension.jsapi.common.executor

import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiHandler
import com.heytap.webview.extension.jsapi.JsApiHost
import com.heytap.webview.extension.jsapi.JsApiRequest
import com.heytap.webview.extension.jsapi.JsApiResponse2

@JsApi(method = "close")
class CloseExecutor : JsApiHandler {
    override fun execute(
        fragment: JsApiHost,
        apiArguments: JsApiRequest,
        callback: JsApiResponse2
    ) {
        // With no attached activity nothing is finished, yet success is still reported below.
        fragment.getActivity()?.finish()
        callback.success()
    }
}
