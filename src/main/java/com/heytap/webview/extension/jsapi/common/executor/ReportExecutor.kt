/*
 * Handles the "report" request by writing the arguments' string form to the debug log under the
 * tag "report", but only while ReadyState reports ready.
 */
package com.heytap.webview.extension.jsapi.common.executor

import android.util.Log
import app.instant.ReadyState
import com.heytap.webview.extension.jsapi.JsApi
import com.heytap.webview.extension.jsapi.JsApiHandler
import com.heytap.webview.extension.jsapi.JsApiHost
import com.heytap.webview.extension.jsapi.JsApiRequest
import com.heytap.webview.extension.jsapi.JsApiResponse2

@JsApi(method = "report")
class ReportExecutor : JsApiHandler {
    override fun execute(
        fragment: JsApiHost,
        apiArguments: JsApiRequest,
        callback: JsApiResponse2
    ) {
        if (ReadyState.isReady()) {
            val message: String = apiArguments.toString()
            Log.d("report", message)
        }
        // Success is reported whether or not anything was logged.
        callback.success()
    }
}
