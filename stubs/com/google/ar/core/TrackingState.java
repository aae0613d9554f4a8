package com.google.ar.core;

/** Stand-in for ARCore's TrackingState: whether something is being tracked. */
public enum TrackingState {
    TRACKING,
    PAUSED,
    STOPPED
}
