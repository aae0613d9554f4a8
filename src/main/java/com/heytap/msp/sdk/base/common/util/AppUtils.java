package com.heytap.msp.sdk.base.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the MSP app.
 */
public final class AppUtils {

    /** Package of the MSP app that serves the calls when installed. */
    public static final String MSP_APP_PACKAGE = "com.heytap.htms";

    private AppUtils() {
    }

    /**
     * Version code of the installed MSP app, 0 when it is not installed.
     */
    public static long getMspAppVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(MSP_APP_PACKAGE, 0).getLongVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
