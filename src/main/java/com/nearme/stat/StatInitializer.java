package com.nearme.stat;

import android.content.Context;

/**
 * Sets up reporting: whether events are logged, and the app id, build code and channel that go
 * with every event. The log level is taken for the caller's sake; debug logging is all or nothing.
 */
public class StatInitializer {
    static volatile boolean debug;
    static volatile int appId;
    static volatile int buildCode;
    static volatile String channel = "";

    public static void init(Context context, boolean isDebug, int level, int app, int build, String channelName) {
        debug = isDebug;
        appId = app;
        buildCode = build;
        channel = channelName == null ? "" : channelName;
    }
}
