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
