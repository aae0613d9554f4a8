/*
 * Static view helpers: setting a background across API levels, writing a declared field by
 * reflection, and deciding night mode. shouldUseNightMode is true only when the configuration's UI
 * mode is night and, on Android 10 or later, the theme is both light and allows force dark. Below
 * Android 10 it returns false in every case.
 */
package com.ixtavio.cmn.biz.web.core.apiimpl.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.ixtavio.cmn.an.logan.LogTool;
import com.ixtavio.cmn.jv.reflect.ReflectEngine;

import java.lang.reflect.Field;

/**
 * View工具.
 */
public final class ViewUtils {

    /**
     * 设置view的背景.
     *
     * @param view       VIEW
     * @param background Drawable
     */
    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void setViewBackground(View view, Drawable background) {
        if (view == null || background == null) {
            return;
        }
        // setBackground exists from API 16; older releases only offer the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    public static void setPrivateField(final Object object, final String fieldName, Object value) {
        // object must be non-null, because its runtime class is read before the field lookup.
        ReflectEngine refineEngine = new ReflectEngine(object.getClass());
        Field field = refineEngine.getDeclareField(fieldName);
        refineEngine.setFieldValue(field, object, value);
    }

    /**
     * 判断上下文中是否为夜间模式.
     *
     * @param context 上下文
     * @return 是否处于夜间模式
     */
    public static boolean isNightMode(final Context context) {
        boolean resultValid = false;
        if (context != null) {
            // Masking uiMode keeps only the night bits, so other flags in it, such as the device
            // type, do not affect the comparison.
            final int flags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            resultValid = (Configuration.UI_MODE_NIGHT_YES == flags);
        }
        return resultValid;
    }

    /**
     * 判断是否满足可以使用夜间模式的行为状态.
     *
     * @param context 上下文
     * @return 是否可以强制日间模式使用夜间模式
     */
    private static boolean isLightThemeForceDark(final Context context) {
        boolean isLightTheme = false;
        boolean isForceDark = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Indices 0 and 1 read below follow this array's order: isLightTheme first, then
                // forceDarkAllowed.
                final TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{
                        android.R.attr.isLightTheme, android.R.attr.forceDarkAllowed
                });

                isLightTheme = typedArray.getBoolean(0, false);
                isForceDark = typedArray.getBoolean(1, false);

                typedArray.recycle();
            }
        } catch (Exception e) {
            LogTool.w("ReportUtils", "", e);
            return false;
        }

        return (isLightTheme && isForceDark);
    }

    /**
     * 判断是否应该使用夜间模式
     * 1.当前处于暗黑模式.
     * 2.forceDark和isLightTheme同真
     *
     * @param context context
     * @return resultValid 有效标记
     */
    public static boolean shouldUseNightMode(final Context context) {
        // isLightThemeForceDark runs first, so with a null context its NullPointerException is
        // caught and false returned; && then skips isNightMode entirely.
        return isLightThemeForceDark(context) && isNightMode(context);
    }
}
