/*
 * Holds the fill's values only; Lottie's GradientFill is also a ContentModel whose toContent makes
 * the content that paints the gradient, and this stub has no toContent, so it draws nothing by
 * itself.
 */
package com.airbnb.lottie.model.content;

import android.graphics.Path;
import android.graphics.PointF;

import app.instant.IntegerKeyframeAnimation3;
import app.instant.KeyframeAnimation;
import app.instant.ShapeKeyframeAnimation;

/**
 * Stand-in for Lottie's GradientFill: fills the shapes after it with a linear gradient from the
 * start to the end point, or a radial one around the start point reaching the end point.
 */
public class GradientFill {
    private final String name;
    private final GradientType gradientType;
    private final Path.FillType fillType;
    private final ShapeKeyframeAnimation gradientColor;
    private final IntegerKeyframeAnimation3 opacity;
    private final KeyframeAnimation<PointF, PointF> startPoint;
    private final KeyframeAnimation<PointF, PointF> endPoint;
    private final boolean hidden;

    public GradientFill(String name, GradientType gradientType, Path.FillType fillType,
                        ShapeKeyframeAnimation gradientColor, IntegerKeyframeAnimation3 opacity,
                        KeyframeAnimation<PointF, PointF> startPoint, KeyframeAnimation<PointF, PointF> endPoint,
                        boolean hidden) {
        this.name = name;
        this.gradientType = gradientType;
        this.fillType = fillType;
        this.gradientColor = gradientColor;
        this.opacity = opacity;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.hidden = hidden;
    }

    public String getName() {
        return name;
    }

    public GradientType getGradientType() {
        return gradientType;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    public ShapeKeyframeAnimation getGradientColor() {
        return gradientColor;
    }

    public IntegerKeyframeAnimation3 getOpacity() {
        return opacity;
    }

    public KeyframeAnimation<PointF, PointF> getStartPoint() {
        return startPoint;
    }

    public KeyframeAnimation<PointF, PointF> getEndPoint() {
        return endPoint;
    }

    public boolean isHidden() {
        return hidden;
    }
}
