package com.oplus.nearx.track.internal.common;

/**
 * The environment the track library reports to.
 */
public enum TrackEnv {
    RELEASE, TEST
}
