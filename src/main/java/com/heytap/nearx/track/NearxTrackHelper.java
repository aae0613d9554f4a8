package com.heytap.nearx.track;

/**
 * The state of the track library: hasInit turns true once the track SDK was started.
 */
public class NearxTrackHelper {
    public static volatile boolean hasInit;
}
