/*
 * Watches the secure setting system_sidebar_visible and, when it changes to 0 while
 * FloatingManager is not yet initialized, asks FloatingManager to retry its initialization. The
 * observer, its HandlerThread and handler are static state shared by all callers: registration
 * creates them lazily, and unregistration quits the thread and clears the observer so the next
 * registration builds a fresh set. Registration first removes any earlier registration of the same
 * observer, so repeated calls leave a single one. Helpers also report whether WRITE_SETTINGS is
 * granted and read the current setting value.
 */
package com.nearme.play.sdk.utils;

import app.instant.FloatingManager;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.nearme.common.util.AppContextHolder;

public class SlideBarUtil {
    private final static String TAG = "SlideBarUtil";
    public static SlideBarObserver observer;
    public static HandlerThread handlerThread;
    public static SlideBarHandler handler;


    /**
     * 检查是否有 WRITE_SETTINGS 权限
     */
    public static boolean hasWriteSettingsPermission(final Activity activity) {
        // Settings.System.canWrite exists only from API 23; on older releases the permission is
        // granted at install time, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(activity)) {
                Log.w(TAG, "requestSystemSlideBar; no system setting permission");
                return false;
            }
        }
        return true;
    }

    public static int getSlideBarValue(Activity activity) {
        // Reads through the application context; yields -1 when the setting does not exist on the
        // device.
        int value = Settings.Secure.getInt(AppContextHolder.getAppContext().getContentResolver(),
                "system_sidebar_visible", -1);
        Log.w(TAG, "getSlideBarValue; value is " + value);
        return value;
    }

    public static void registerSlideBarListener(Activity activity) {
        if (activity == null) {
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        if (resolver != null) {
            try {
                // Built only once per registration cycle; later calls reuse the same thread and
                // observer until unregisterSlideBarListener clears them.
                if (observer == null) {
                    handlerThread = new HandlerThread("slide_bar_thread");
                    handlerThread.start();
                    // Binding the observer to this handler makes onChange run on the background
                    // thread rather than the main thread.
                    handler = new SlideBarHandler(handlerThread.getLooper());
                    observer = new SlideBarObserver(handler);
                }
                Uri uri = Settings.Secure.getUriFor("system_sidebar_visible");
                // Removing first keeps repeated registration from adding the observer twice, which
                // would deliver each change twice.
                resolver.unregisterContentObserver(observer);
                // notifyForDescendants is false, so only changes to this exact setting URI are
                // reported.
                resolver.registerContentObserver(uri, false, observer);
                Log.w(TAG, "registerSlideBarListener; ok");
            } catch (Exception e) {
                Log.e(TAG, "registerSlideBarListener; error is " + e.getMessage());
            }
        }
    }


    public static void unregisterSlideBarListener(Activity activity) {
        if (activity == null) {
            return;
        }
        ContentResolver resolver = activity.getContentResolver();
        if (resolver != null) {
            try {
                if (observer != null) {
                    resolver.unregisterContentObserver(observer);
                    Log.w(TAG, "unRegisterSlideBarListener; ok");
                    if (handlerThread != null) {
                        // Quitting ends the looper; the thread field itself is not cleared, but a
                        // new thread is created on the next registration because observer becomes
                        // null below.
                        handlerThread.quit();
                    }
                    if (handler != null) {
                        handler = null;
                    }
                    observer = null;
                }
            } catch (Exception e) {
                Log.e(TAG, "unRegisterSlideBarListener; error is " + e.getMessage());
            }
        }
    }


    /**
     * 监听系统侧边栏设置的变化
     */
    private static class SlideBarObserver extends ContentObserver {

        public SlideBarObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            // Once initialization has succeeded there is nothing to retry, so further setting
            // changes are ignored.
            if (FloatingManager.getInstance().isInitialized()) {
                return;
            }
            int value = Settings.Secure.getInt(AppContextHolder.getAppContext().getContentResolver(),
                    "system_sidebar_visible", -1);
            // Only a value of exactly 0 triggers the retry; -1 for a missing setting and every
            // other value return early.
            if (value != 0) {
                return;
            }

            FloatingManager.getInstance().markRetryInit();
        }
    }

    private static class SlideBarHandler extends Handler {
        public SlideBarHandler(Looper looper) {
            super(looper);
        }
    }


}
