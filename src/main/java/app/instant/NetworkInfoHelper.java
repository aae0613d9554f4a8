/*
 * Reports the device's connection to the game as a JSON string. getNetworkType and
 * getNetworkStatus both start from a "none" result and overwrite it only when a connected network
 * is found. Both map the connection through resolveNetworkType to "wifi" or to a mobile generation
 * from resolveMobileNetworkType. getNetworkStatus also sets isConnected, and before Lollipop it
 * checks Wi-Fi and mobile separately.
 */
package app.instant;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import org.json.JSONException;
import org.json.JSONObject;

/*
获取设备网络类型
 */

public class NetworkInfoHelper {
    public static String getNetworkType(Context context) {
        JSONObject retVal = new JSONObject();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // errMsg is always "getNetworkType:ok", even when no network is connected.
            retVal.put("errMsg", "getNetworkType:ok");
            retVal.put("networkType", "none");
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return retVal.toString();
            }
            String type = resolveNetworkType(context, info.getType(), info.getSubtype());
            // Connection types other than Wi-Fi and mobile, such as ethernet, make
            // resolveNetworkType return null, so networkType stays "none".
            if (type != null) {
                retVal.put("networkType", type);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal.toString();
    }

    public static String getNetworkStatus(Context context) {
        JSONObject retVal = new JSONObject();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Defaults that are returned unchanged on every early exit.
            retVal.put("isConnected", false);
            retVal.put("networkType", "none");
            // Before Lollipop, each transport is queried by its type rather than through the
            // active network.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (wifiInfo == null && mobileInfo == null) {
                    return retVal.toString();
                }
                // Wi-Fi is checked first, so when both are connected the result is "wifi".
                if (wifiInfo != null && wifiInfo.isConnected()) {
                    retVal.put("isConnected", true);
                    retVal.put("networkType", "wifi");
                } else if (mobileInfo != null && mobileInfo.isConnected()) {
                    retVal.put("isConnected", true);
                    int subType = mobileInfo.getSubtype();
                    String res = resolveMobileNetworkType(context, subType);
                    retVal.put("networkType", res);
                }
            } else {
                // Without ACCESS_NETWORK_STATE, the default disconnected result is returned; the
                // pre-Lollipop branch makes no such check.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                    return retVal.toString();
                }
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                if (info == null || !info.isConnected()) {
                    return retVal.toString();
                }
                String type = resolveNetworkType(context, info.getType(), info.getSubtype());
                // isConnected becomes true only for a recognised type. A connected ethernet
                // network therefore reports isConnected false and networkType "none".
                if (type != null) {
                    retVal.put("isConnected", true);
                    retVal.put("networkType", type);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retVal.toString();
    }

    private static String resolveNetworkType(Context context, int type, int subType) {
        if(type == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            return NetworkInfoHelper.resolveMobileNetworkType(context, subType);
        }
        return null;
    }

    private static String resolveMobileNetworkType(Context context, int subType) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Without a TelephonyManager, the roaming checks below cannot run, so the generation is
        // "unknown".
        if (tm == null) {
            return "unknown";
        }

        // Every branch also requires not roaming, so LTE while roaming falls through to "unknown".
        // IWLAN is counted as "4g".
        if ((subType == TelephonyManager.NETWORK_TYPE_LTE ||
             subType == TelephonyManager.NETWORK_TYPE_IWLAN) && !tm.isNetworkRoaming()) {
            return "4g";
        } else if ((subType == TelephonyManager.NETWORK_TYPE_UMTS ||
                subType == TelephonyManager.NETWORK_TYPE_HSDPA ||
                subType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
                subType == TelephonyManager.NETWORK_TYPE_EHRPD ||
                subType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
                subType == TelephonyManager.NETWORK_TYPE_HSUPA ||
                subType == TelephonyManager.NETWORK_TYPE_HSPA ||
                subType == TelephonyManager.NETWORK_TYPE_EVDO_B ||
                subType == TelephonyManager.NETWORK_TYPE_HSPAP ||
                subType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) && !tm.isNetworkRoaming()) {
            return "3g";
        } else if ((subType == TelephonyManager.NETWORK_TYPE_GPRS ||
                subType == TelephonyManager.NETWORK_TYPE_EDGE ||
                subType == TelephonyManager.NETWORK_TYPE_CDMA ||
                subType == TelephonyManager.NETWORK_TYPE_IDEN ||
                subType == TelephonyManager.NETWORK_TYPE_GSM ||
                subType == TelephonyManager.NETWORK_TYPE_1xRTT) && !tm.isNetworkRoaming()) {
            return "2g";
        } else {
            // Subtypes not listed above, such as NETWORK_TYPE_NR, also land here.
            return "unknown";
        }
    }
}
