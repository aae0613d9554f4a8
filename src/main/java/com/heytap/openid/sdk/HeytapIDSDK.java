/*
 * Static facade that reports whether the ID provider package is installed, then fetches
 * identifiers through the shared OpenIdServiceConnector. init must run first: it resolves the
 * application context, looks up the provider package and records the hasInit and isSupported
 * flags. Every ID getter, and clear, first passes envValid, which demands init, support and a
 * non-main thread. A failing check yields an empty string or false without contacting the service.
 * Passing getters hand a key such as "GUID" to connector.query, and clear unbinds the connector's
 * service while holding its lock.
 */
package com.heytap.openid.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import java.util.Objects;

public class HeytapIDSDK {

    /**
     * Set only by init, and set even when the provider is missing; envValid and isSupported() read
     * it to tell "not initialised" from "not supported".
     */
    public static boolean hasInit = false;
    /**
     * Stays false until init finds the provider package at versionCode 1 or higher.
     */
    public static boolean isSupported;

    public static void init(Context context) {
        SdkLogger.log("init");
        OpenIdServiceConnector openIdServiceConnector = OpenIdServiceConnector.holder.connector;
        Context applicationContext = getApplicationContext(context);
        // Throws NullPointerException if the shared connector has not been created, before any
        // package lookup is attempted.
        Objects.requireNonNull(openIdServiceConnector);
        SdkLogger.log("isSupported");
        boolean supported = false;
        try {
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo("com.heytap.openid", 0);
            if (packageInfo != null) {
                if (packageInfo.versionCode >= 1) {
                    supported = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        isSupported = supported;
        hasInit = true;
    }

    public static boolean isSupported() {
        SdkLogger.log("isSupported");
        // Only logs when init was skipped; the return is then the field's default, false.
        if (!hasInit) {
            Log.e("OpenIDHelper", "SDK Need Init First!");
        }
        return isSupported;
    }

    public static String getGUID(Context context) {
        SdkLogger.log("getGUID");
        // Any failed precondition returns an empty string, never null, and makes no service call.
        if (!envValid()) {
            return "";
        }

        return OpenIdServiceConnector.holder.connector.query(getApplicationContext(context), "GUID");
    }

    public static String getDUID(Context context) {
        SdkLogger.log("getDUID");
        if (!envValid()) {
            return "";
        }

        return OpenIdServiceConnector.holder.connector.query(getApplicationContext(context), "DUID");
    }

    public static String getOUID(Context context) {
        SdkLogger.log("getOUID");
        if (!envValid()) {
            return "";
        }

        return OpenIdServiceConnector.holder.connector.query(getApplicationContext(context), "OUID");
    }

    public static boolean getOUIDStatus(Context context) {
        SdkLogger.log("getOUIDStatus");
        if (!envValid()) {
            return false;
        }

        String result = OpenIdServiceConnector.holder.connector.query(getApplicationContext(context), "OUID_STATUS");
        // equalsIgnoreCase gives false for null, so a null reply counts as false, while "true" or
        // "True" both give true.
        return "TRUE".equalsIgnoreCase(result);
    }

    public static String getAUID(Context context) {
        SdkLogger.log("getAUID");
        if (!envValid()) {
            return "";
        }

        return OpenIdServiceConnector.holder.connector.query(getApplicationContext(context), "AUID");
    }

    public static String getAPID(Context context) {
        SdkLogger.log("getAPID");
        if (!envValid()) {
            return "";
        }

        return OpenIdServiceConnector.holder.connector.query(getApplicationContext(context), "APID");
    }

    public static void setLoggable(boolean loggable) {
        SdkLogger.enabled = loggable;
    }

    public static void clear(Context context) {
        SdkLogger.log("pkg:" + context.getPackageName() + " clear");
        if (!envValid()) {
            return;
        }

        OpenIdServiceConnector connector = OpenIdServiceConnector.holder.connector;
        Context appContext = getApplicationContext(context);
        // Holding the connector's monitor makes the check and the clearing of service one step for
        // any code locking the same connector; a second clear finds service null and does nothing.
        synchronized (connector) {
            try {
                if (connector.service != null) {
                    SdkLogger.log("unbind");
                    appContext.unbindService(connector.connection);
                    connector.service = null;
                }
            } catch (Exception e) {
                // An unbind failure is only logged, and service is not nulled in that case.
                Log.e("OpenIDHelper", "ex: unbind fail");
            }
        }
    }

    public static String getSDKVersion() {
        return "1.0.9";
    }

    /**
     * Checks run in the order init, support, thread; the first failure logs its reason and returns
     * false. Because the last check rejects the main looper, the ID getters and clear must be
     * called from a background thread to do anything.
     */
    public static boolean envValid() {
        if (!hasInit) {
            Log.e("OpenIDHelper", "SDK Need Init First!");
            return false;
        }

        if (!isSupported) {
            Log.e("OpenIDHelper", "NOT Supported");
            return false;
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e("OpenIDHelper", "Get ID Cannot run on MainThread");
            return false;
        }

        return true;
    }

    public static Context getApplicationContext(Context context) {
        // Falls back to the given context when it is null or has no application context, so a null
        // argument is passed on unchanged.
        return (context == null || context.getApplicationContext() == null) ? context : context.getApplicationContext();
    }
}
