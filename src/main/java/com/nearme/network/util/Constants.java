/*
 * Process-wide flags fixed once when the class first loads: an override set on NetAppUtil wins,
 * otherwise a system property or the app's release state decides. Overrides set after that first
 * load have no effect here.
 */
package com.nearme.network.util;

import com.nearme.common.util.AppContextHolder;

public class Constants {
    public static boolean httpsCheck;

    public static boolean debuggable;

    public static boolean testEnv;

    static {
        try {
            httpsCheck = NetAppUtil.httpsCheckOverride == null ? Boolean.valueOf(System.getProperty("HTTPS_CHECK", "true")) : NetAppUtil.httpsCheckOverride;
            debuggable = NetAppUtil.debuggableOverride == null ? Boolean.valueOf(System.getProperty("DEBUGGABLE", "false")) : NetAppUtil.debuggableOverride ;
            testEnv = NetAppUtil.testEnvOverride == null ? !AppContextHolder.isReleaseEnv(AppContextHolder.getAppContext()) : NetAppUtil.testEnvOverride.booleanValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
