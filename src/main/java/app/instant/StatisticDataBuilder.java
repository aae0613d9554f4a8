package app.instant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The body of a statistics upload: the events' json objects in one json array.
 */
public class StatisticDataBuilder {

    /**
     * "" when no event is valid json.
     */
    public static String build(List<String> events) {
        JSONArray array = new JSONArray();
        for (String event : events) {
            try {
                array.put(new JSONObject(event));
            } catch (JSONException e) {
                StatLog.log("not an event:" + event);
            }
        }
        return array.length() == 0 ? "" : array.toString();
    }
}
