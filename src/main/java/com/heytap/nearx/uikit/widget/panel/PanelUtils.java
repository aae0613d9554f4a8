package com.heytap.nearx.uikit.widget.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;

/**
 * Heights available to panels and pop-ups.
 */
public class PanelUtils {

    /**
     * The height of the activity's visible window area, or of the screen when the window is not
     * laid out yet. The configuration, when given, is the one to measure for.
     */
    public static int getPanelMaxHeight(Activity activity, Configuration configuration) {
        Rect frame = new Rect();
        if (activity.getWindow() != null) {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        }
        if (frame.height() > 0 && configuration == null) {
            return frame.height();
        }
        if (configuration != null) {
            return (int) (configuration.screenHeightDp * activity.getResources().getDisplayMetrics().density);
        }
        return getScreenHeight(activity);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
