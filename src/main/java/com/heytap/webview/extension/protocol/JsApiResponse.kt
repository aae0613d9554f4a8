/*
 * Defines fixed response codes, each paired with a message, and serializes one into a JSON object
 * with "code" and "msg" keys; toString returns that object's text.
 */
package com.heytap.webview.extension.protocol

import org.json.JSONException
import org.json.JSONObject

@Deprecated("use IJsApiCallback.fail or IJsApiCallback.success")
enum class JsApiResponse(private var mCode: Int, private val mMessage: String) {
    SUCCESS(0, "success!"),
    UNSUPPORTED_OPERATION(1, "unsupported operation!"),
    ILLEGAL_ARGUMENT(2, "illegal argument!"),
    PERMISSION_DENIED(3, "permission denied!")
    ;

    fun code(): Int {
        return mCode
    }

    fun message(): String {
        return mMessage
    }

    /**
     * SUCCESS, for example, yields {"code":0,"msg":"success!"}.
     */
    override fun toString(): String {
        return toJSONObject().toString()
    }

    fun toJSONObject(): Any {
        val jsonObject = JSONObject()

        // A JSONException here is swallowed, so the object may lack keys.
        try {
            jsonObject.put("code", mCode)
            jsonObject.put("msg", mMessage)
        } catch (e: JSONException) {
            // ignore
        }

        return jsonObject
    }
}
