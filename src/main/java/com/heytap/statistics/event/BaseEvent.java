package com.heytap.statistics.event;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One statistics event, as it is queued and uploaded.
 */
public abstract class BaseEvent {
    private final long time = System.currentTimeMillis();

    /**
     * The event's fields for upload; subclasses add theirs to the base fields.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("time", time);
    }
}
