package com.oplus.nearx.track.internal.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read field by field: getString gives a text (null when missing), getInt an int
 * and getLong a long (0 when missing or not a number). Text that is no JSON object reads as an
 * empty object.
 */
public class JsonParser {
    private final JSONObject json;

    private JsonParser(JSONObject json) {
        this.json = json;
    }

    public String getString(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public int getInt(String key) {
        return json.optInt(key, 0);
    }

    public long getLong(String key) {
        return json.optLong(key, 0L);
    }

    public static class Factory {
        public static JsonParser parse(String text) {
            try {
                return new JsonParser(text == null ? new JSONObject() : new JSONObject(text));
            } catch (JSONException ex) {
                return new JsonParser(new JSONObject());
            }
        }
    }
}
