package com.nearme.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.heytap.openid.sdk.HeytapIDSDK;

import java.io.File;

/**
 * Device facts and ids. Below Android Q the device id is the IMEI; from Q on, where apps can no
 * longer read it, it is the open id (GUID) of the id service. Open ids can't be read on the main
 * thread and are "" where the id service is missing.
 */
public class DeviceUtil {

    /**
     * The hardware serial number, "" where it can't be read.
     */
    @SuppressLint("HardwareIds")
    public static String getSerial() {
        try {
            return Build.getSerial();
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getDeviceId() {
        return getDeviceId(AppContextHolder.getAppContext());
    }

    public static String getDeviceId(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ? getLegacyDeviceId(context) : getDeviceIdForQ();
    }

    public static String getDeviceIdForQ() {
        return getGuid();
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getLegacyDeviceId(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getImei() {
        return getImei(AppContextHolder.getAppContext());
    }

    public static String getImei(Context context) {
        return getLegacyDeviceId(context);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(AppContextHolder.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getGuid() {
        return HeytapIDSDK.getGUID(openIdContext());
    }

    public static String getOuid() {
        return HeytapIDSDK.getOUID(openIdContext());
    }

    public static String getDuid() {
        return HeytapIDSDK.getDUID(openIdContext());
    }

    public static String getOaid() {
        return getOuid();
    }

    public static String getOpenIdSync() {
        return getGuid();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getRomName() {
        return Build.BRAND;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    /**
     * The named folder in the app's cache directory, made when missing.
     */
    public static File getCacheDirectory(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static Context openIdContext() {
        Context context = AppContextHolder.getAppContext();
        if (!HeytapIDSDK.hasInit) {
            HeytapIDSDK.init(context);
        }
        return context;
    }
}
