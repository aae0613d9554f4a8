package com.oplus.nearx.track.internal.common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read field by field: b a text (null when missing), c an int and d a long (0 when
 * missing or not a number). Text that is no JSON object reads as an empty object.
 */
public class e {
    private final JSONObject json;

    private e(JSONObject json) {
        this.json = json;
    }

    public String b(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    public int c(String key) {
        return json.optInt(key, 0);
    }

    public long d(String key) {
        return json.optLong(key, 0L);
    }

    public static class a {
        public static e a(String text) {
            try {
                return new e(text == null ? new JSONObject() : new JSONObject(text));
            } catch (JSONException ex) {
                return new e(new JSONObject());
            }
        }
    }
}
