package com.platform.usercenter.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Version facts of the running app.
 */
public final class ApkInfoHelper {

    private ApkInfoHelper() {
    }

    /**
     * Version code of the running app, 0 when it can not be read.
     */
    public static long getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The running app's code: its version code.
     */
    public static long getAppCode(Context context) {
        return getVersionCode(context);
    }
}
