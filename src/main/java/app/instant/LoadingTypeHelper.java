/*
 * Chooses a URL loading type once and stores it in default SharedPreferences, where -1 means
 * unset. The choice is 1 or 2, taken from the parity of the device ID's last digit, with 1
 * whenever the ID is missing, unreadable or not numeric.
 */
package app.instant;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

/**
 * URL加载方式类型判断
 */
public class LoadingTypeHelper {
    public static void initLoadingType(final Context context) {
        // On the main thread it reruns itself on a new thread and returns at once, so telephony
        // and preference reads stay off the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {//主线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initLoadingType(context);
                }
            }).start();
            return;
        }

        int loadingType = getLoadingType(context);
        // Any stored value ends the call, so the type is chosen once and never recomputed.
        if (loadingType != -1) {
            return;
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = null;
            if (null != telephonyManager &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = telephonyManager.getDeviceId();
            }

            if (TextUtils.isEmpty(deviceId)) {
                loadingType = 1;
            } else {
                // Example: an ID ending in 7 gives 7 % 2 = 1, so type 2; an ID ending in 4 gives
                // type 1; a non-digit last character throws, and the catch picks type 1.
                int endNum = Integer.parseInt(deviceId.substring(deviceId.length() - 1));//取最后一位数字
                int remainder = endNum % 2;
                if (remainder == 0 || remainder != 1) {
                    loadingType = 1;
                } else {
                    loadingType = 2;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            loadingType = 1;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt("pref_key_url_loading_type", loadingType).apply();
    }

    public static int getLoadingType(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt("pref_key_url_loading_type", -1);
    }
}
