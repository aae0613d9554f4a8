/*
 * Static holder for app-wide network settings: context, channel, app key, version, monitor and the
 * Boolean overrides that Constants reads when it loads. Each override stays null until its setter
 * runs, and while it is null Constants falls back to its own default. The cache directory
 * accessors store and read ContentTypeConfig.contentType.
 */
package com.nearme.network.util;

import android.content.Context;

import com.nearme.network.cache.ContentTypeConfig;
import com.nearme.network.monitor.NetWorkConfig;

public class NetAppUtil {

    private static Context context;

    private static String channel;

    private static String appKey;

    private static boolean enabled = true;

    private static boolean retryEnabled = true;

    private static Boolean secureOverride;

    public static Boolean debuggableOverride;

    public static Boolean testEnvOverride;

    public static Boolean httpsCheckOverride;

    public static NetWorkConfig monitor;

    public static int appVersion;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setContext(Context context) {
        NetAppUtil.context = context;
    }

    public static Context getContext() {
        return context;
    }

    public static void setChannel(String ch) {
        channel = ch;
    }

    public static void setAppKey(String ak) {
        appKey = ak;
    }

    public static String getChannel() {
        return channel;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean isRetryEnabled() {
        return retryEnabled;
    }

    public static Boolean getSecureOverride() {
        return secureOverride;
    }

    public static void setCacheDir(String dir) {
        // Shares its storage with ProtoBaseRequest and ProtoBody, which send this same value as
        // the content type.
        ContentTypeConfig.contentType = dir;
    }

    public static String getCacheDir() {
        return ContentTypeConfig.contentType;
    }

    /**
     * Must run before Constants is first loaded to change Constants.debuggable; the same holds for
     * the other two override setters.
     */
    public static void setDebuggable(boolean debuggable) {
        debuggableOverride = debuggable;
    }

    public static void setTestEnv(boolean testEnv) {
        testEnvOverride = testEnv;
    }

    public static void setHttpsCheck(boolean httpsCheck) {
        httpsCheckOverride = httpsCheck;
    }

    /**
     * The app's id as the servers know it: its package name.
     */
    public static String getAppId() {
        return context == null ? null : context.getPackageName();
    }

    public static int getAppVersion() {
        return appVersion;
    }

    public static boolean isMonitorReady() {
        // Without a monitor this reports not ready instead of failing; otherwise it asks the
        // monitor's isNetStat.
        if (monitor == null) {
            return false;
        }
        return monitor.isNetStat();
    }
}
