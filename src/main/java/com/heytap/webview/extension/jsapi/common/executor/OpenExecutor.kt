/*
 * Handles the "open" request by passing the host, the arguments and the callback to a new
 * JsExecutor and running it. This handler never touches the callback itself.
 */
package com.heytap.webview.extension.jsapi.common.executor

import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiHandler
import com.heytap.webview.extension.jsapi.JsApiHost
import com.heytap.webview.extension.jsapi.JsApiRequest
import com.heytap.webview.extension.jsapi.JsApiResponse2

@JsApi(method = "open")
class OpenExecutor : JsApiHandler {
    override fun execute(
        fragmentInterface: JsApiHost,
        apiArguments: JsApiRequest,
        callback: JsApiResponse2
    ) {
        JsExecutor(fragmentInterface, apiArguments, callback).execute()
    }
}
