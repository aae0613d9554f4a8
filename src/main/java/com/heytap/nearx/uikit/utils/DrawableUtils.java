package com.heytap.nearx.uikit.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Drawables from resource ids and from styled attributes.
 */
public class DrawableUtils {

    /**
     * The drawable of the id, themed by the context; null for id 0.
     */
    public static Drawable getDrawable(Context context, int resId) {
        return resId == 0 ? null : context.getDrawable(resId);
    }

    /**
     * The drawable an attribute names, loaded through the context so theme references resolve;
     * null when the attribute is not set.
     */
    public static Drawable getDrawable(Context context, TypedArray typedArray, int index) {
        int resId = typedArray.getResourceId(index, 0);
        return resId != 0 ? getDrawable(context, resId) : typedArray.getDrawable(index);
    }
}
