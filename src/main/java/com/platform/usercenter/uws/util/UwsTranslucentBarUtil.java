package com.platform.usercenter.uws.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers of the UWS pages. "Light" status bar text means the light-mode look: dark
 * text and icons on a light bar.
 */
public final class UwsTranslucentBarUtil {

    private UwsTranslucentBarUtil() {
    }

    /**
     * Lets the page draw under a transparent status bar. The text colour goes back to the default
     * (light text); callers re-apply theirs.
     */
    public static void generateTranslucentBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Dark status bar text when lightMode, light text otherwise.
     */
    public static void setStatusBarTextColor(Window window, boolean lightMode) {
        View decorView = window.getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (lightMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * Whether the status bar shows the light-mode look (dark text).
     */
    public static boolean isStatusBarTextColorLight(Window window) {
        return (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    public static void toStatusbarLight(Window window) {
        setStatusBarTextColor(window, true);
    }

    public static void toStatusbarDark(Window window) {
        setStatusBarTextColor(window, false);
    }

    /**
     * Height of the status bar in pixels, 0 when the system names none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
