package com.heytap.nearx.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowInsets;

/**
 * View and window helpers.
 */
public class ViewUtils {

    /**
     * Whether the activity's window shows the navigation bar now; false for other contexts.
     */
    public static boolean isInsetVisible(Context context) {
        if (!(context instanceof Activity) || ((Activity) context).getWindow() == null) {
            return false;
        }
        WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.isVisible(WindowInsets.Type.navigationBars());
    }

    /**
     * Allows or forbids the system's forced dark mode on the view.
     */
    public static void setFlag(View view, boolean forceDarkAllowed) {
        view.setForceDarkAllowed(forceDarkAllowed);
    }
}
