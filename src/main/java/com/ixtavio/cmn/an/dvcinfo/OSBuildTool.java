/*
 * Returns fields of android.os.Build as they are: the release version string and the device model.
 */
package com.ixtavio.cmn.an.dvcinfo;

import android.os.Build;

public class OSBuildTool {

    /**
     * The Android version, e.g. "14".
     */
    public static String getAnVerName() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
