/*
 * Value types for review events. ReportEvent pairs an item name with data and serializes both to
 * JSON, and EventType holds the type names used across the review code.
 */
package app.instant;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportModel {
    public static class ReportEvent {
        private String item;
        private Map<String, Object> data;
        private Object rawData;

        public ReportEvent(String item, Map<String, Object> data) {
            this.item = item;
            this.data = data;
        }

        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("item", item);
                // A non-empty map becomes a nested object under "data"; otherwise rawData is put
                // under that key.
                if (data != null && data.size() > 0) {
                    JSONObject dataJson = new JSONObject();
                    for (String key : data.keySet()) {
                        dataJson.put(key, data.get(key));
                    }
                    json.put("data", dataJson);
                } else {
                    json.put("data", rawData);
                }
            } catch (JSONException e) {
            }
            // A JSONException is swallowed, so the string may lack the keys that would have
            // followed the failure.
            return json.toString();
        }
    }

    public static class EventType {
        public static String fpsType="fps";
        public static String screenType="screen";
        public static String adType="ad";
        public static String startType="start";
    }
}
