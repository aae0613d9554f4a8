package com.platform.usercenter.uws.util;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Day or night theme of the UWS pages.
 */
public final class UwsDayNightThemeUtils {

    private UwsDayNightThemeUtils() {
    }

    /**
     * True in the light (day) theme, false in the dark (night) theme.
     */
    public static boolean getDarkLightStatus(Context context) {
        int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode != Configuration.UI_MODE_NIGHT_YES;
    }
}
