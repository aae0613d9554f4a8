package com.platform.usercenter.tools.ui;

import android.content.res.Resources;

/**
 * Sizes of the system bars.
 */
public final class BarUtils {

    private BarUtils() {
    }

    /**
     * Height of the navigation bar in pixels, 0 when the system names none.
     */
    public static int getNavBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id == 0 ? 0 : resources.getDimensionPixelSize(id);
    }
}
