package com.airbnb.lottie;

import org.json.JSONObject;

/**
 * Stand-in for Lottie's composition (named "d" where its callers use it): the timeline of a
 * parsed animation, its in and out frames and frame rate, read from the animation JSON's "ip",
 * "op" and "fr" fields.
 */
public class d {
    private final float startFrame;
    private final float endFrame;
    private final float frameRate;

    d(JSONObject json) {
        startFrame = (float) json.optDouble("ip", 0);
        endFrame = (float) json.optDouble("op", 0);
        frameRate = (float) json.optDouble("fr", 0);
    }

    public float getStartFrame() {
        return startFrame;
    }

    public float getDurationFrames() {
        return endFrame - startFrame;
    }

    /** Length in milliseconds; 0 without a frame rate. */
    public long getDuration() {
        return frameRate > 0 ? (long) (getDurationFrames() / frameRate * 1000) : 0;
    }
}
