/*
 * Each check compares the running SDK level with one release code, so it is true on that release
 * and on every later one.
 */
package com.platform.usercenter.tools.os;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public final class Version {

    private Version() {
    }

    public static boolean hasL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean hasS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
