package app.instant;

import com.google.gson.Gson;

/**
 * Objects to and from JSON text, with Gson.
 */
public class JsonUtil2 {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * Throws Gson's JsonSyntaxException for text that is not such JSON.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
