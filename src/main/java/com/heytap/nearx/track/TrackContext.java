package com.heytap.nearx.track;

import com.oplus.nearx.track.d;

import java.util.Map;

/**
 * The tracker of one app id, that committed events go to.
 */
public class TrackContext {
    private final d tracker;

    private TrackContext(d tracker) {
        this.tracker = tracker;
    }

    public static TrackContext get(int appId) {
        return new TrackContext(d.a(appId));
    }

    public void track(String category, String eventId, Map<String, String> params) {
        tracker.a(category, eventId, params);
    }
}
