/*
 * A JsApiResponse2 whose success, JSON-success and failure callbacks all ignore their arguments,
 * for use where replies are discarded.
 */
package com.heytap.webview.extension.fragment

import com.heytap.webview.extension.jsapi.JsApiResponse2
import org.json.JSONObject

class NoOpJsCallback : JsApiResponse2 {

    override fun onJsonSuccess(data: JSONObject) {}

    override fun onFailure(code: Any, message: String) {}

    override fun onSuccess(result: Any) {}

}
