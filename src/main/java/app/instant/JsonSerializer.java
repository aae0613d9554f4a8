/*
 * Gson wrapper sharing one static instance; fromJson prints any parse exception and returns null,
 * so null means either failure or JSON null.
 */
package app.instant;

import com.google.gson.Gson;

public class JsonSerializer {
    static Gson gson = new Gson();

    public static <T> String toJson(T obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
