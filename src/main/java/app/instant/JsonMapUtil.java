package app.instant;

import android.text.TextUtils;
import android.util.ArrayMap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * Flat string maps to and from JSON objects.
 */
public class JsonMapUtil {
    /**
     * Each value as its string form. Empty or unparsable text gives an empty map.
     */
    public static ArrayMap<String, String> jsonToMap(String json) {
        ArrayMap<String, String> map = new ArrayMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (JSONException e) {
            Logger2.logError("JsonMapUtil", "jsonToMap; bad json " + json);
        }
        return map;
    }

    public static String mapToJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
