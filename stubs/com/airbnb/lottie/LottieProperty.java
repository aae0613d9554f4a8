package com.airbnb.lottie;

import android.graphics.ColorFilter;
import android.graphics.PointF;

/**
 * Stand-in for Lottie's LottieProperty: the keys of the animated values a value callback can
 * override. Each key is its own object, compared by identity; its type is the type of the value.
 */
public interface LottieProperty {
    /** Colour as an ARGB int. */
    Integer COLOR = 1;
    /** Opacity from 0 to 100. */
    Integer OPACITY = 4;
    PointF POSITION = new PointF();
    PointF TRANSFORM_ANCHOR_POINT = new PointF();
    PointF TRANSFORM_POSITION = new PointF();
    /** Scale of x and y, 1 for full size. */
    PointF TRANSFORM_SCALE = new PointF();
    /** Rotation in degrees. */
    Float TRANSFORM_ROTATION = 12f;
    /** A group's opacity from 0 to 100. */
    Integer TRANSFORM_OPACITY = 1000;
    /** A repeater's opacity of its first and last copy, from 0 to 100. */
    Float TRANSFORM_START_OPACITY = 13f;
    Float TRANSFORM_END_OPACITY = 14f;
    /** A repeater's number of copies and the copy number it starts at. */
    Float REPEATER_COPIES = 15f;
    Float REPEATER_OFFSET = 16f;
    PointF ELLIPSE_SIZE = new PointF();
    Float POLYSTAR_POINTS = 6f;
    Float POLYSTAR_ROTATION = 7f;
    Float POLYSTAR_INNER_RADIUS = 8f;
    Float POLYSTAR_OUTER_RADIUS = 9f;
    Float POLYSTAR_INNER_ROUNDEDNESS = 10f;
    Float POLYSTAR_OUTER_ROUNDEDNESS = 11f;
    ColorFilter COLOR_FILTER = new ColorFilter();
    /** Gradient colours as ARGB ints. */
    Integer[] GRADIENT_COLOR = new Integer[0];
}
