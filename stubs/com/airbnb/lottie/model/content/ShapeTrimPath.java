package com.airbnb.lottie.model.content;

import app.instant.KeyframeAnimation;

/**
 * Stand-in for Lottie's ShapeTrimPath: keeps only a part of the shapes' outlines, from start to
 * end percent, moved along by offset degrees. The one-letter methods are the names its callers
 * use.
 */
public class ShapeTrimPath {
    /** Whether the shapes are trimmed each on its own length or as one (individually). */
    public enum Type {
        SIMULTANEOUSLY, INDIVIDUALLY
    }

    private final String name;
    private final Type type;
    private final KeyframeAnimation<Float, Float> start;
    private final KeyframeAnimation<Float, Float> end;
    private final KeyframeAnimation<Float, Float> offset;
    private final boolean hidden;

    public ShapeTrimPath(String name, Type type, KeyframeAnimation<Float, Float> start,
                         KeyframeAnimation<Float, Float> end, KeyframeAnimation<Float, Float> offset,
                         boolean hidden) {
        this.name = name;
        this.type = type;
        this.start = start;
        this.end = end;
        this.offset = offset;
        this.hidden = hidden;
    }

    /** The name. */
    public String a() {
        return name;
    }

    public Type b() {
        return type;
    }

    /** End, in percent of the length. */
    public KeyframeAnimation<Float, Float> c() {
        return end;
    }

    /** Start, in percent of the length. */
    public KeyframeAnimation<Float, Float> d() {
        return start;
    }

    /** Offset, in degrees (360 is the whole length). */
    public KeyframeAnimation<Float, Float> e() {
        return offset;
    }

    /** Whether the trim is hidden (then it cuts nothing). */
    public boolean f() {
        return hidden;
    }
}
