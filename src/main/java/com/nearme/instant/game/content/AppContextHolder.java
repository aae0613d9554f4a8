/*
 * Returns the application Context through a weak reference that is filled in once and then reused.
 * It first asks the framework for the running Application by reflection on
 * android.app.ActivityThread. If that fails, or yields nothing, it falls back to AppUtil's
 * context. Every failure is logged rather than thrown.
 */
package com.nearme.instant.game.content;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.nearme.common.util.AppUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class AppContextHolder {
    private static final String TAG = "c";
    private static WeakReference<Context> appContext = null;

    /**
     * The weak reference is created at most once, and later calls only read it. If
     * getCurrentApplication returns null, calling getApplicationContext throws, and the catch logs
     * it, so appContext is still null.
     */
    static Context getAppContext() {
        try {
            if (appContext == null) {
                appContext = new WeakReference<Context>(getCurrentApplication().getApplicationContext());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e(TAG, "get app context exception = " + e.toString());
        } finally {
            // Runs after both success and failure, so the common utility's context is used only
            // when the reflective lookup left nothing cached.
            if (appContext == null) {
                appContext = new WeakReference<Context>(AppUtil.getAppContext());
                Log.w(TAG, "get app from common.");
            }
        }
        return appContext.get();
    }

    //当前的APP
    private static Application getCurrentApplication() {
        // Any reflection failure is printed and leaves null, so callers must handle a null
        // Application.
        Application application = null;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentApplication = activityThread.getMethod("currentApplication");
            //getMethod静态 传null
            application = (Application) currentApplication.invoke(null, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }
}
