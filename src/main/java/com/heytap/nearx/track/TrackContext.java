/*
 * Keeps one shared TrackContext per app id for the whole process, created the first time that id
 * is asked for.
 */
package com.heytap.nearx.track;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Where the events of one app id are tracked.
 */
public class TrackContext {
    private static final ConcurrentHashMap<Integer, TrackContext> CONTEXTS = new ConcurrentHashMap<>();

    public final int appId;

    private TrackContext(int appId) {
        this.appId = appId;
    }

    public static TrackContext get(int appId) {
        TrackContext context = CONTEXTS.get(appId);
        if (context == null) {
            context = new TrackContext(appId);
            // Two threads may each build one; putIfAbsent keeps whichever was stored first, and
            // the other thread returns that, so every caller shares one instance.
            TrackContext previous = CONTEXTS.putIfAbsent(appId, context);
            if (previous != null) {
                context = previous;
            }
        }
        return context;
    }
}
