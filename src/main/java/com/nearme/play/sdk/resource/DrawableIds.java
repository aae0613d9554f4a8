package com.nearme.play.sdk.resource;

import com.nearme.play.sdk.R;

/**
 * Ids of the backgrounds and arrows of the left and right slide tabs; each points at R.
 */
public final class DrawableIds {
    public static final int slideLeftBackground = R.drawable.slide_left_background;
    public static final int slideLeftArrow = R.drawable.slide_left_arrow;
    public static final int slideRightBackground = R.drawable.slide_right_background;
    public static final int slideRightArrow = R.drawable.slide_right_arrow;

    private DrawableIds() {
    }
}
