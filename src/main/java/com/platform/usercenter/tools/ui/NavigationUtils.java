package com.platform.usercenter.tools.ui;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads the system navigation mode.
 */
public final class NavigationUtils {

    /** Value of the secure "navigation_mode" setting for gesture navigation. */
    private static final int NAV_MODE_GESTURE = 2;

    private NavigationUtils() {
    }

    public static boolean isGestureNavMode(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == NAV_MODE_GESTURE;
    }
}
