package com.oplus.ortc.engine.signaling.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the stand-in for the RTC SDK (com.oplus.ortc), which is not rebuilt: JSON helpers.
 */
public class JsonUtils {

    /**
     * Puts the value, ignoring a key or value JSON refuses.
     */
    public static void jsonPut(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // nothing put
        }
    }

    /**
     * An empty object for text that is not JSON.
     */
    public static JSONObject toJsonObject(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
