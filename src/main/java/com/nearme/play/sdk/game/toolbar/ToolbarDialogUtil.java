/*
 * Static helpers for toolbar dialogs. They detect whether the navigation bar is showing, keep a
 * dialog window in sticky immersive mode, toggle whether a window can take focus, and check
 * network connectivity. None of them keeps state; each works only on the Activity, Dialog, Window
 * or Context passed in.
 */
package com.nearme.play.sdk.game.toolbar;

import app.instant.QGLog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class ToolbarDialogUtil {


    /**
     * The context is cast to Activity, so any other Context throws ClassCastException. Either
     * hide-navigation flag counts as hidden; for example, a window with only
     * SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION set is reported as hidden.
     */
    public static boolean isNavigationBarShown(Context mActivity) {

        boolean isShow;

        int systemVisibility = ((Activity) mActivity).getWindow().getDecorView().getSystemUiVisibility();

        if ((systemVisibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0
                || (systemVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) {
            isShow = false;
            QGLog.logDebug("ToolBarDialogUtil", " navigation bar hide");
        } else {
            isShow = true;
            QGLog.logDebug("ToolBarDialogUtil", " navigation bar show");
        }
        return isShow;
    }


    /**
     * The dialog must already have a window, since getWindow is used without a null check. The
     * listener is installed before the first flags are applied, so every later visibility change
     * is answered by setting the flags again.
     */
    public static void setImmersiveMode(final Dialog dialog) {
        // 系统栏重新出现时再次隐藏
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                QGLog.logDebug("ToolBarDialogUtil", "onSystemUiVisibilityChange " + visibility);
                int uiVisibility;
                // The branch for releases below API 19 also adds SYSTEM_UI_FLAG_LOW_PROFILE, which
                // the initial call further down never includes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    uiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                } else {
                    uiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE
                            | View.SYSTEM_UI_FLAG_FULLSCREEN;
                }

                dialog.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
            }
        });

        int uiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        dialog.getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
    }

    /**
     * FLAG_NOT_FOCUSABLE keeps the window from taking input focus until clearNotFocusable removes
     * the same flag.
     */
    public static void setNotFocusable(Window window) {
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    public static void clearNotFocusable(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Returns false when ACCESS_NETWORK_STATE is not granted, when there is no active network, or
     * when anything throws, for example with a null context. Otherwise it returns the active
     * network's isConnected result.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean hasPermission = ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED;
            if (!hasPermission) {
                QGLog.logDebug("ToolbarMoreDialog", "isNetworkAvailable no permission");
                return false;
            }
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null) {
                QGLog.logDebug("ToolbarMoreDialog", "isNetworkAvailable networkInfo == null");
                return false;
            }
            return networkInfo.isConnected();
        } catch (Throwable e) {
            QGLog.logDebug("ToolbarMoreDialog", "isNetworkAvailable error");
            return false;
        }
    }
}
