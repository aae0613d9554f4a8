package com.ixtavio.cmn.an.dvcinfo;

import android.os.Build;

/**
 * Versions of the maker's system on top of Android.
 */
public class OSPropertyTool {

    /**
     * The build of the maker's system.
     */
    public static String getCOSVerName() {
        return Build.VERSION.INCREMENTAL;
    }

    /**
     * The shown build name of the system image.
     */
    public static String getOSVerName() {
        return Build.DISPLAY;
    }
}
