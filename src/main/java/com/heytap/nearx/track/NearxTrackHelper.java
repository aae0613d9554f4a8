package com.heytap.nearx.track;

/**
 * The state of the track library in this process.
 */
public class NearxTrackHelper {
    /**
     * True once the library has been set up; until then events go through other channels.
     */
    public static volatile boolean hasInit;
}
