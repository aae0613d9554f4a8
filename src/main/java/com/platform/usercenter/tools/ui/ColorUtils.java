package com.platform.usercenter.tools.ui;

import com.platform.usercenter.BaseApp;

/**
 * Colours of the user-center app's resources.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int getColor(int colorResId) {
        return BaseApp.mContext.getColor(colorResId);
    }
}
