/*
 * Holds one event the app defines itself and turns it into JSON. The constructors copy the params.
 * toJson then adds category, event, count, value and a nested params object to the time field that
 * the base class writes.
 */
package com.heytap.statistics.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An event of the app's own: its category and name, how often it happened, a value and params.
 */
public class CustomEvent extends BaseEvent {
    private final String category;
    private final String event;
    private final int count;
    private final long value;
    private final Map<String, String> params;

    public CustomEvent(String category, String event, int count, long value, Map<String, String> params) {
        this.category = category;
        this.event = event;
        this.count = count;
        this.value = value;
        // Copying means later changes to the caller's map do not reach the queued event, and a
        // null map becomes an empty one, so params is never null.
        this.params = params == null ? new HashMap<>() : new HashMap<>(params);
    }

    public CustomEvent(String category, String event, Map<String, String> params) {
        // A single occurrence with no value: count 1, value 0.
        this(category, event, 1, 0, params);
    }

    @Override
    public JSONObject toJson() throws JSONException {
        return super.toJson().put("category", category).put("event", event).put("count", count)
                .put("value", value).put("params", new JSONObject(params));
    }
}
