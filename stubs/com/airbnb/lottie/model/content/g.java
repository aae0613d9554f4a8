package com.airbnb.lottie.model.content;

import app.instant.KeyframeAnimation;
import app.instant.TransformModel;

/**
 * Stand-in for Lottie's Repeater (named g where its callers use it): draws the shapes before it
 * a number of times, each copy transformed once more. The one-letter methods are the names its
 * callers use.
 */
public class g {
    private final String name;
    private final KeyframeAnimation<Float, Float> copies;
    private final KeyframeAnimation<Float, Float> offset;
    private final TransformModel transform;
    private final boolean hidden;

    public g(String name, KeyframeAnimation<Float, Float> copies, KeyframeAnimation<Float, Float> offset,
             TransformModel transform, boolean hidden) {
        this.name = name;
        this.copies = copies;
        this.offset = offset;
        this.transform = transform;
        this.hidden = hidden;
    }

    /** The name. */
    public String a() {
        return name;
    }

    /** The number of copies. */
    public KeyframeAnimation<Float, Float> b() {
        return copies;
    }

    /** The copy number the first copy is transformed as. */
    public KeyframeAnimation<Float, Float> c() {
        return offset;
    }

    /** The transform applied once more to each next copy. */
    public TransformModel d() {
        return transform;
    }

    /** Whether the repeater is hidden. */
    public boolean e() {
        return hidden;
    }
}
