package org.elrarix.lib;

import android.app.Activity;
import android.view.View;

/**
 * Screen mode of the activity the engine draws in.
 */
public class Utils {

    private static Activity sActivity;
    private static boolean sShowStatusBar;

    public static void setActivity(Activity activity, boolean showStatusBar) {
        sActivity = activity;
        sShowStatusBar = showStatusBar;
    }

    /**
     * Hides the navigation bar (and the status bar unless it is to be shown) in sticky immersive
     * mode. Does nothing before setActivity or after clearData.
     */
    public static void hideVirtualButton() {
        if (sActivity == null) {
            return;
        }
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        if (!sShowStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        sActivity.getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    public static void clearData() {
        sActivity = null;
    }
}
