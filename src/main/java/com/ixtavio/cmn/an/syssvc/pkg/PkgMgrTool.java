package com.ixtavio.cmn.an.syssvc.pkg;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Package manager helpers.
 */
public class PkgMgrTool {

    /**
     * Null when the package is not installed.
     */
    public static ApplicationInfo getApplicationInfo(Context context, String pkgName) {
        try {
            return context.getPackageManager().getApplicationInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean hasPkgInstalled(Context context, String pkgName) {
        return getApplicationInfo(context, pkgName) != null;
    }

    /**
     * True when some activity handles the intent.
     */
    public static boolean isActivityExists(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Starts the package's launcher activity in a new task; false when it has none.
     */
    public static boolean launchAppHomePage(Context context, String pkgName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * True when the window the view is in has a display cutout.
     */
    public static boolean isShapedScreen(Context context, View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || view == null) {
            return false;
        }
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
