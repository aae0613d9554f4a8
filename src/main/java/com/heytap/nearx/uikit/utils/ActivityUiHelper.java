package com.heytap.nearx.uikit.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

/**
 * Makes an activity's system bars follow the kit's day or night look.
 */
public class ActivityUiHelper {

    private static final ActivityUiHelper INSTANCE = new ActivityUiHelper();

    public static ActivityUiHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Dark status and navigation bar icons in day mode, light ones in night mode.
     */
    public void attach(Activity activity) {
        if (activity.getWindow() == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int lightBars = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        int flags = decor.getSystemUiVisibility();
        boolean night = (activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        decor.setSystemUiVisibility(night ? flags & ~lightBars : flags | lightBars);
    }
}
