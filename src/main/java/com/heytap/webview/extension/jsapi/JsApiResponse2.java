package com.heytap.webview.extension.jsapi;

import com.heytap.webview.extension.protocol.JsApiResponse;

import org.json.JSONObject;

/**
 * Answers one JS API call back to the page.
 */
public interface JsApiResponse2 {

    /**
     * Sends the result object to the page as it is.
     */
    void onSuccess(Object result);

    /**
     * Sends a success carrying the data.
     */
    void onJsonSuccess(JSONObject data);

    void onFailure(Object code, String message);

    default void success() {
        onJsonSuccess(new JSONObject());
    }

    default void success(JSONObject data) {
        onJsonSuccess(data != null ? data : new JSONObject());
    }

    default void fail(int code, String message) {
        onFailure(code, message);
    }

    /**
     * Sends a ready-made result: a JsApiResponse constant or a built result object.
     */
    default void sendResult(Object result) {
        onSuccess(result instanceof JsApiResponse ? ((JsApiResponse) result).toJSONObject() : result);
    }
}
