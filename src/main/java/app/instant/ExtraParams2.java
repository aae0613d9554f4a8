package app.instant;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The source of a launch, handed on as the EXTRA_SOURCE string: who asked, the source and its
 * type, the referrer and source app, free params, and extra params under "extra". The string
 * form is a JSON object.
 */
public class ExtraParams2 {
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> extras = new HashMap<>();

    /**
     * Null when the text is empty or not such a JSON object.
     */
    public static ExtraParams2 parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            ExtraParams2 result = new ExtraParams2();
            JSONObject extra = json.optJSONObject("extra");
            json.remove("extra");
            copy(json, result.params);
            if (extra != null) {
                copy(extra, result.extras);
            }
            return result;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Like parse, but empty params instead of null.
     */
    public static ExtraParams2 fromString(String text) {
        ExtraParams2 result = parse(text);
        return result != null ? result : new ExtraParams2();
    }

    private static void copy(JSONObject json, Map<String, String> into) {
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            into.put(key, json.optString(key));
        }
    }

    public void setFrom(String from) {
        put("from", from);
    }

    public void setSource(String source) {
        put("source", source);
    }

    public void setSourceType(String sourceType) {
        put("sourceType", sourceType);
    }

    public void setReferrer(String referrer) {
        put("referrer", referrer);
    }

    public void setSourceApp(String sourceApp) {
        put("sourceApp", sourceApp);
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void putExtra(String key, String value) {
        extras.put(key, value);
    }

    public Map<String, String> getParamMap() {
        return extras;
    }

    public JSONObject build() {
        JSONObject json = new JSONObject(params);
        if (!extras.isEmpty()) {
            try {
                json.put("extra", new JSONObject(extras));
            } catch (JSONException e) {
                // a non-null key can't fail here
            }
        }
        return json;
    }

    public JSONObject getSource() {
        return build();
    }

    public JSONObject getRawParams() {
        return build();
    }

    @Override
    public String toString() {
        return build().toString();
    }
}
