/*
 * Holds the shape's values only; Lottie's CircleShape is also a ContentModel whose toContent makes
 * drawing content, which this stub lacks.
 */
package com.airbnb.lottie.model.content;

import android.graphics.PointF;

import app.instant.KeyframeAnimation;

/** Stand-in for Lottie's CircleShape: an ellipse of animated size around an animated centre. */
public class CircleShape {
    private final String name;
    private final KeyframeAnimation<PointF, PointF> position;
    private final KeyframeAnimation<PointF, PointF> size;
    private final boolean reversed;
    private final boolean hidden;

    public CircleShape(String name, KeyframeAnimation<PointF, PointF> position,
                       KeyframeAnimation<PointF, PointF> size, boolean reversed, boolean hidden) {
        this.name = name;
        this.position = position;
        this.size = size;
        this.reversed = reversed;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public KeyframeAnimation<PointF, PointF> getPosition() {
        return position;
    }

    public KeyframeAnimation<PointF, PointF> getSize() {
        return size;
    }

    /** Whether the outline runs counter-clockwise. */
    public boolean isReversed() {
        return reversed;
    }

    public boolean isHidden() {
        return hidden;
    }
}
