package com.nearme.play.sdk.resource;

import com.nearme.play.sdk.R;

/**
 * View ids of the slide tabs and their arrow; each points at R.
 */
public final class ViewIdRes {
    public static final int slideTabLeft = R.id.slide_tab_left;
    public static final int slideTabRight = R.id.slide_tab_right;
    public static final int slideArrow = R.id.slide_arrow;

    private ViewIdRes() {
    }
}
