package com.nearme.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Process;

import java.io.File;

/**
 * Holds the application context of the process and answers questions about the app around it.
 * The region, the environment and the custom dns switch are read from the system properties
 * REGION (default "CN"), RELEASE_ENV (default true) and CUSTOM_DNS (default false).
 */
public class AppContextHolder {
    private static final String INSTANT_HOST_PACKAGE = "com.nearme.instant.platform";
    private static Context appContext;
    private static int startedActivities;

    /**
     * Keeps the application context of the given context and, for each new one, starts counting
     * its started activities so that isAppInBackground can answer.
     */
    public static synchronized void init(Context context) {
        Context app = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (app == null || app == appContext) {
            return;
        }
        appContext = app;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new ActivityCounter());
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static boolean isAppInBackground() {
        return startedActivities <= 0;
    }

    public static boolean isDebuggable(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDebugMode(Context context) {
        return isDebuggable(context);
    }

    public static boolean isReleaseEnv(Context context) {
        return Boolean.parseBoolean(System.getProperty("RELEASE_ENV", "true"));
    }

    public static boolean isCustomDnsEnabled() {
        return Boolean.parseBoolean(System.getProperty("CUSTOM_DNS", "false"));
    }

    public static boolean isOverseas() {
        return !"CN".equalsIgnoreCase(System.getProperty("REGION", "CN"));
    }

    public static boolean isGlobalRegion() {
        return isOverseas();
    }

    /**
     * True when the context runs inside the instant game host app.
     */
    public static boolean isInstantHost(Context context) {
        return context != null && INSTANT_HOST_PACKAGE.equals(context.getPackageName());
    }

    /**
     * An activity is valid while it is neither finishing nor destroyed; any other context while it
     * still reaches its application.
     */
    public static boolean isValidContext(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null && context.getApplicationContext() != null;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The file name of the installed apk, e.g. "base.apk".
     */
    public static String getApkName(Context context) {
        return new File(context.getApplicationInfo().sourceDir).getName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    public static int getAppVersionCode() {
        return getVersionCode(appContext);
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    /**
     * Starts the launcher activity of the app in a fresh task and ends this process.
     */
    public static void restartApp() {
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            appContext.startActivity(intent);
        }
        exitApp();
    }

    public static void exitApp() {
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivities++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivities--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
