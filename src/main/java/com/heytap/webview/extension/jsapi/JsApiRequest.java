package com.heytap.webview.extension.jsapi;

import org.json.JSONObject;

/**
 * The arguments a page passed to a JS API call.
 */
public class JsApiRequest {

    private final JSONObject params;

    public JsApiRequest(JSONObject params) {
        this.params = params != null ? params : new JSONObject();
    }

    public JSONObject getParams() {
        return params;
    }

    /**
     * The argument as text, null when it is missing.
     */
    public String getString(String key) {
        return params.isNull(key) ? null : params.optString(key);
    }

    public String getString(String key, String defaultValue) {
        return params.isNull(key) ? defaultValue : params.optString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return params.optBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return params.optInt(key, defaultValue);
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
