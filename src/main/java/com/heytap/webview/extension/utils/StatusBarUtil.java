package com.heytap.webview.extension.utils;

import android.app.Activity;
import android.view.View;

/**
 * Status bar looks asked for by pages.
 */
public class StatusBarUtil {

    /**
     * Dark status bar icons (for light pages) when dark is true, light icons otherwise.
     */
    public static void setDarkMode(Activity activity, boolean dark) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
