package com.airbnb.lottie.model.content;

import android.graphics.Path;

import app.instant.IntegerKeyframeAnimation3;

/**
 * Stand-in for Lottie's ShapeFill: fills the shapes after it with an animated ARGB colour and
 * opacity (0 to 100). Without a colour or an opacity it fills nothing.
 */
public class ShapeFill {
    private final String name;
    private final Path.FillType fillType;
    private final IntegerKeyframeAnimation3 color;
    private final IntegerKeyframeAnimation3 opacity;
    private final boolean hidden;

    public ShapeFill(String name, Path.FillType fillType, IntegerKeyframeAnimation3 color,
                     IntegerKeyframeAnimation3 opacity, boolean hidden) {
        this.name = name;
        this.fillType = fillType;
        this.color = color;
        this.opacity = opacity;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    public IntegerKeyframeAnimation3 getColor() {
        return color;
    }

    public IntegerKeyframeAnimation3 getOpacity() {
        return opacity;
    }

    public boolean isHidden() {
        return hidden;
    }
}
