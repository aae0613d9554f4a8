/*
 * Returns the app's version name by passing the context straight to
 * AppContextHolder.getVersionName.
 */
package com.nearme.play.sdk.common;

import android.content.Context;

import com.nearme.common.util.AppContextHolder;

/**
 * 版本信息
 */
public class VersionUtil {

    /**
     * 本应用的版本名
     */
    public static String getAppVersion(Context context) {
        return AppContextHolder.getVersionName(context);
    }
}
