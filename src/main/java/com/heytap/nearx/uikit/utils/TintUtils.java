package com.heytap.nearx.uikit.utils;

import android.graphics.drawable.Drawable;

/**
 * Drawable tinting.
 */
public class TintUtils {

    /**
     * Tints the drawable with the color; does nothing for null.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setTint(color);
        }
    }
}
