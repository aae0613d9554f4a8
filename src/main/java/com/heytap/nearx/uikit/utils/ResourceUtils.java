package com.heytap.nearx.uikit.utils;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Values of theme attributes.
 */
public class ResourceUtils {

    public static int getAttrColor(Context context, int attr) {
        return getAttrColor(context, attr, 0);
    }

    /**
     * The color the context's theme gives the attribute, or defaultColor when it gives none.
     */
    public static int getAttrColor(Context context, int attr, int defaultColor) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attr});
        try {
            return ta.getColor(0, defaultColor);
        } finally {
            ta.recycle();
        }
    }
}
