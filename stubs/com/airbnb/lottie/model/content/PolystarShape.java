/*
 * Holds the shape's values only; Lottie's PolystarShape is also a ContentModel whose toContent
 * makes drawing content, which this stub lacks.
 */
package com.airbnb.lottie.model.content;

import android.graphics.PointF;

import app.instant.KeyframeAnimation;

/**
 * Stand-in for Lottie's PolystarShape: a star or a regular polygon. Radii are in pixels,
 * roundedness in percent, rotation in degrees; the inner values belong to stars only.
 */
public class PolystarShape {
    /**
     * Lottie's Type also carries a numeric value and a forValue lookup from it, which this enum
     * lacks.
     */
    public enum Type {
        STAR, POLYGON
    }

    private final String name;
    private final Type type;
    private final KeyframeAnimation<Float, Float> points;
    private final KeyframeAnimation<PointF, PointF> position;
    private final KeyframeAnimation<Float, Float> rotation;
    private final KeyframeAnimation<Float, Float> innerRadius;
    private final KeyframeAnimation<Float, Float> outerRadius;
    private final KeyframeAnimation<Float, Float> innerRoundedness;
    private final KeyframeAnimation<Float, Float> outerRoundedness;
    private final boolean hidden;

    public PolystarShape(String name, Type type, KeyframeAnimation<Float, Float> points,
                         KeyframeAnimation<PointF, PointF> position, KeyframeAnimation<Float, Float> rotation,
                         KeyframeAnimation<Float, Float> innerRadius, KeyframeAnimation<Float, Float> outerRadius,
                         KeyframeAnimation<Float, Float> innerRoundedness,
                         KeyframeAnimation<Float, Float> outerRoundedness, boolean hidden) {
        this.name = name;
        this.type = type;
        this.points = points;
        this.position = position;
        this.rotation = rotation;
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.innerRoundedness = innerRoundedness;
        this.outerRoundedness = outerRoundedness;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public KeyframeAnimation<Float, Float> getPoints() {
        return points;
    }

    public KeyframeAnimation<PointF, PointF> getPosition() {
        return position;
    }

    public KeyframeAnimation<Float, Float> getRotation() {
        return rotation;
    }

    public KeyframeAnimation<Float, Float> getInnerRadius() {
        return innerRadius;
    }

    public KeyframeAnimation<Float, Float> getOuterRadius() {
        return outerRadius;
    }

    public KeyframeAnimation<Float, Float> getInnerRoundedness() {
        return innerRoundedness;
    }

    public KeyframeAnimation<Float, Float> getOuterRoundedness() {
        return outerRoundedness;
    }

    public boolean isHidden() {
        return hidden;
    }
}
