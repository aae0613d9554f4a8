package com.oplus.quickgame.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the quick-game SDK tells about the game engine app (com.heytap.xgame) on the device.
 */
public class QuickGame {

    private static final String ENGINE_PACKAGE = "com.heytap.xgame";

    /**
     * The engine's version name, "-1" when it is not installed.
     */
    public static String getEngineVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(ENGINE_PACKAGE, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "-1";
        }
    }
}
