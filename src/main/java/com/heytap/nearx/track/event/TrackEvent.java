package com.heytap.nearx.track.event;

import com.heytap.nearx.track.TrackContext;

import java.util.HashMap;
import java.util.Map;

/**
 * One event of a category with its params, sent by commit.
 */
public class TrackEvent {
    private final String category;
    private final String eventId;
    private final Map<String, String> params = new HashMap<>();

    public TrackEvent(String category, String eventId) {
        this.category = category;
        this.eventId = eventId;
    }

    public TrackEvent add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void commit(TrackContext context) {
        context.track(category, eventId, params);
    }
}
