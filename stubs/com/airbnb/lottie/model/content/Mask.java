package com.airbnb.lottie.model.content;

import android.graphics.Path;

import app.instant.KeyframeAnimation;

/**
 * Stand-in for Lottie's Mask: an animated outline that limits what its layer shows, with an
 * animated opacity (0 to 100). The one-letter methods are the names its callers use.
 */
public class Mask {
    private final KeyframeAnimation<h, Path> path;
    private final KeyframeAnimation<Integer, Integer> opacity;

    public Mask(KeyframeAnimation<h, Path> path, KeyframeAnimation<Integer, Integer> opacity) {
        this.path = path;
        this.opacity = opacity;
    }

    /** The outline. */
    public KeyframeAnimation<h, Path> b() {
        return path;
    }

    /** The opacity. */
    public KeyframeAnimation<Integer, Integer> c() {
        return opacity;
    }
}
