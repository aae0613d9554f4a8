/*
 * Builds a result JSON object with "code", "msg" and a nested "data" object; instances come only
 * from create(), and each setter returns the same builder for chaining.
 */
package com.heytap.webview.extension.protocol

import org.json.JSONException
import org.json.JSONObject

@Deprecated("use IJsApiCallback.fail or IJsApiCallback.success")
class JsApiResultBuilder private constructor() {
    private val topObject: JSONObject = JSONObject()
    private val dataObject: JSONObject = JSONObject()

    init {
        // Data is attached up front, so later putData entries appear in the output through the
        // shared reference.
        topObject.put("data", dataObject)
    }

    fun setCode(code: Int): JsApiResultBuilder {
        topObject.put("code", code)
        return this
    }

    fun setMsg(msg: String): JsApiResultBuilder {
        topObject.put("msg", msg)
        return this
    }

    @Throws(JSONException::class)
    fun putData(name: String, any: Any): JsApiResultBuilder {
        dataObject.put(name, any)
        return this
    }

    fun toJson(): Any {
        return topObject
    }

    companion object {
        /**
         * create a new builder
         */
        @JvmStatic
        fun create(): JsApiResultBuilder {
            return JsApiResultBuilder()
        }
    }
}
