/*
 * Decides WebView geolocation requests, first from a remembered allow or deny choice in
 * SharedPreferences, otherwise through a dialog with a remember checkbox. Allowing may trigger a
 * system request for coarse and fine location with code 1001. In that case the WebView callback
 * and origin are kept until the activity forwards the result to onPermissionResult. The activity
 * is held only through a weak reference.
 */
package com.nearme.play.sdk.webview;

import app.instant.QGLog;
import app.instant.XGameDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.SdkResourceIds;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public class H5LocationManager {

    /**
     * Set just before the 1001 permission request and read in onPermissionResult. Neither is
     * cleared after use.
     */
    private GeolocationPermissions.Callback pendingCallback;
    private WeakReference<Activity> activityRef;
    private String pendingOrigin;

    public H5LocationManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * A remembered accept is checked before a remembered reject, so it wins if both flags are set.
     * Passing false as invoke's third argument tells WebView not to retain the decision itself.
     */
    public void showLocationPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        QGLog.logDebug("H5LocationManager", "onGeolocationPermissionsShowPrompt");
        SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("h5_location", Context.MODE_PRIVATE);
        boolean accept = sp.getBoolean("web_location_permission_retain_accept", false);
        boolean refuse = sp.getBoolean("web_location_permission_retain_reject", false);
        if (accept) {
            callback.invoke(origin, true, false);
            return;
        }
        if (refuse) {
            callback.invoke(origin, false, false);
            return;
        }

        final Resources r = activityRef.get().getResources();
        final XGameDialog dialog = new XGameDialog(activityRef.get());
        dialog.setCheckBox(true, SdkResourceIds.StringRes.locationRememberChoice);
        dialog.setTitle(r.getString(SdkResourceIds.StringRes.locationPermissionTitle));
        dialog.setMessage(r.getString(SdkResourceIds.StringRes.locationPermissionMessage, origin));
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, r.getString(SdkResourceIds.StringRes.locationPermissionAllow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                String[] permissions = new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION
                };
                Activity activity = activityRef.get();
                // Below API M location permission is granted at install time, so pressing allow in
                // the dialog is enough.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
                        // 其中只要有一个权限被授予，我们就可以用定位哪儿哪儿的，所以这儿判断两个权限都没通过的时候向系统申请
                        pendingCallback = callback;
                        pendingOrigin = origin;
                        ActivityCompat.requestPermissions(activity, permissions, 1001);
                    } else {
                        callback.invoke(origin, true, false);
                    }
                } else {
                    callback.invoke(origin, true, false);
                }
                // The remembered accept is written as soon as allow is pressed, even while the
                // system request is still pending or if it is later denied.
                if (dialog.isCheckBoxChecked()) {
                    SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("h5_location", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("web_location_permission_retain_accept", true);
                    editor.apply();
                }
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, r.getString(SdkResourceIds.StringRes.locationPermissionDeny), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                callback.invoke(origin, false, false);
                if (dialog.isCheckBoxChecked()) {
                    SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("h5_location", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("web_location_permission_retain_reject", true);
                    editor.apply();
                }
            }
        });
        dialog.show();
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            QGLog.logDebug("H5LocationManager", " user choose " + Arrays.toString(grantResults)
                    + " , for permission " + Arrays.toString(permissions));
            // Acts only on the two-entry arrays of the 1001 request and only when a callback and
            // non-empty origin are pending. Otherwise the WebView callback is never invoked.
            if (permissions.length == 2 && grantResults.length == 2) {
                if (pendingCallback != null && !TextUtils.isEmpty(pendingOrigin)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            || grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        pendingCallback.invoke(pendingOrigin, true, false);
                    } else {
                        pendingCallback.invoke(pendingOrigin, false, false);
                    }
                }
            }
        }
    }
}
