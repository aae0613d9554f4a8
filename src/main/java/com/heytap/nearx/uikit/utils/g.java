package com.heytap.nearx.uikit.utils;

import android.graphics.drawable.Drawable;

/**
 * Drawable tinting.
 */
public class g {

    /**
     * Tints the drawable with the color; does nothing for null.
     */
    public static void a(Drawable drawable, int color) {
        if (drawable != null) {
            drawable.mutate().setTint(color);
        }
    }
}
