/*
 * Prepares a dialog window to fill the screen: clear background, match-parent size, fullscreen
 * flags, and from Android P drawing into the short-edge display cutout.
 */
package com.ixtavio.cmn.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Makes a dialog's window cover the whole screen, cutout included, over a clear background.
 */
public class WindowHelper {

    public static void prepare(Context context, Window window) {
        // A null window is ignored, so callers need not check for one.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // layoutInDisplayCutoutMode exists only from API 28, so older versions skip it; the
        // attributes are set back for the change to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
    }
}
