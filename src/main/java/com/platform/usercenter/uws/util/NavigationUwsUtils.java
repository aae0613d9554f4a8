package com.platform.usercenter.uws.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;

/**
 * Navigation bar helpers of the UWS pages.
 */
public final class NavigationUwsUtils {

    private NavigationUwsUtils() {
    }

    /**
     * Lets the page scroll under a transparent navigation bar, so it needs no bottom padding for
     * the bar.
     */
    public static void scrollPageNoNeedPadding(Activity activity) {
        Window window = activity.getWindow();
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
