package com.platform.usercenter.uws;

import android.content.Context;

/**
 * What the UWS bridge is started with: the app context and whether it runs in debug mode.
 */
public final class UwsAppStarter {

    private static Context sContext;
    private static boolean sDebug;

    private UwsAppStarter() {
    }

    public static void setContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
