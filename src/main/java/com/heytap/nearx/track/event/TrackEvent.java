package com.heytap.nearx.track.event;

import com.heytap.nearx.track.TrackContext;

import java.util.HashMap;
import java.util.Map;

/**
 * One event of a group, with its params; commit hands it to the app's tracker, which queues and
 * uploads it.
 */
public class TrackEvent {
    private final String eventGroup;
    private final String eventId;
    private final Map<String, String> params = new HashMap<>();

    public TrackEvent(String eventGroup, String eventId) {
        this.eventGroup = eventGroup;
        this.eventId = eventId;
    }

    public TrackEvent add(String key, String value) {
        params.put(key, value);
        return this;
    }

    public void commit(TrackContext context) {
        com.oplus.nearx.track.TrackApi.getInstance(context.appId).track(eventGroup, eventId, params);
    }
}
