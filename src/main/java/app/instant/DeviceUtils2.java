/*
 * Static helpers that read device, network and package facts from the Android framework, plus
 * SHA-256 hex hashing and conversion of a string map to a JSONObject. Several helpers catch
 * failures and return a fallback such as an empty string, zero, "0.0" or an all-zero MAC instead
 * of throwing. The ROM helpers chain together: getRomVersionCode calls getRomVersion only when
 * isPrimaryBrand or isSupportedRom matches. Those two compare the build brand and a system feature
 * against the three constants, which are Base64-decoded once when the class initialises.
 */
package app.instant;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils2 {

    /**
     * Decoded during class initialisation; here they serve as comparison values for the brand and
     * feature checks.
     */
    public static final String brandPrimary = decodeBase64("");
    public static final String brandSecondary = decodeBase64("");
    public static final String featureFlag = decodeBase64("");

    /**
     * Returns the Wi-Fi MAC as upper-case, colon-separated hex. Below Android M it asks
     * WifiManager; from M on it scans the network interfaces for one named wlan0 and formats its
     * hardware address. It returns an empty string when wlan0 has no hardware address, and keeps
     * the all-zero default when no wlan0 exists or anything throws.
     */
    public static String getMacAddress2(Context mContext) {
        String macAddress = "00:00:00:00:00:00";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wm = (WifiManager) (mContext.getApplicationContext()).getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wm.getConnectionInfo();
                macAddress = info.getMacAddress().toUpperCase();
            } else {
                List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface iF : interfaces) {
                    if (iF.getName().equalsIgnoreCase("wlan0")) {
                        byte[] addr = iF.getHardwareAddress();
                        if (addr == null) {
                            return "";
                        }

                        StringBuilder buf = new StringBuilder();
                        for (byte b : addr) {
                            // %02X prints two upper-case hex digits per byte, even for negative
                            // bytes; for example, bytes 0x0A and 0xFF become "0A:FF:" before the
                            // trailing colon is removed.
                            buf.append(String.format("%02X:", b));
                        }

                        // Removes the trailing colon; the length guard keeps a zero-length address
                        // from failing and lets it return an empty string.
                        if (buf.length() > 0) {
                            buf.deleteCharAt(buf.length() - 1);
                        }

                        return buf.toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes as 64 lower-case hex digits, or null if
     * hashing fails, including when strText is null.
     */
    public static String sha256(final String strText) {
        String strResult;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.reset();
            messageDigest.update(strText.getBytes("utf8"));
            // Signum 1 makes BigInteger treat the digest as unsigned, and %064x left-pads with
            // zeros, so a digest with leading zero bytes still yields 64 characters.
            strResult = String.format("%064x", new BigInteger(1, messageDigest.digest()));
        } catch (Exception e) {
            e.printStackTrace();
            strResult = null;
        }
        return strResult;
    }

    /**
     * Returns the network operator name reported by the telephony service, or an empty string if
     * the service call throws.
     */
    public static String getCarrierName(Context context) {
        String carrier = "";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            carrier = manager.getNetworkOperatorName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return carrier;
    }

    /**
     * 获取rom版本号
     *
     * @return 版本号
     */
    public static int getRomVersion() {
        // Loads a class and calls a static no-argument method on it by reflection, both named by
        // decoded constants, and returns its Integer result. Any failure, such as a missing class,
        // a missing method or a null result, is logged and yields 0.
        int romVersion = 0;
        try {
            Class<?> clz = Class.forName(decodeBase64(""));
            if (clz == null) {
                return romVersion;
            }
            Method method = clz.getDeclaredMethod(decodeBase64(""), (Class<?>[]) new Class[0]);
            // Passing the Class object as the target is harmless for a static method, because
            // invoke ignores the target in that case.
            Integer result = (Integer) method.invoke(clz, new Object[0]);
            romVersion = result.intValue();
        } catch (Exception e) {
            Log.e("RomVersionUtil", "RomVersionUtil failed. error = " + e.getMessage());
        }
        return romVersion;
    }

    public static String decodeBase64(String encoded) {
        // Decodes with Base64.DEFAULT flags and builds the String with the platform default
        // charset.
        return new String(Base64.decode(encoded, Base64.DEFAULT));
    }

    /**
     * 指定品牌时获取rom版本号
     *
     * @return rom版本号，非指定品牌时为0
     */
    public static int getRomVersionCode(Context context) {
        // 判断设备品牌是否在指定集合中
        if (isPrimaryBrand()) {
            return getRomVersion();
        }

        // Both branches return the same reflective version; this second check is reached only when
        // the primary brand does not match.
        if (isSupportedRom(context)) {
            return getRomVersion();
        }

        return 0;
    }

    /**
     * 判断设备品牌是否在指定品牌集合中
     *
     * @return true:设备品牌在指定品牌中，false:不在指定品牌中
     */
    public static boolean isPrimaryBrand() {
        String brand = getBrand();
        // TextUtils.isEmpty guards against a null or empty Build.BRAND, and the comparison ignores
        // case.
        return !TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(brandPrimary);
    }

    /**
     * 判断设备是否是指定品牌
     *
     * @return true:设备品牌在指定品牌中，false:不在指定品牌中
     */
    public static boolean isSupportedRom(Context context) {
        // 1.判断设备品牌是否在指定品牌中
        String brand = getBrand();
        if (!TextUtils.isEmpty(brand) && brand.equalsIgnoreCase(brandSecondary)) {
            return true;
        }

        // 2.判断系统是否带有指定特性
        try {
            // The feature lookup runs only from Android N on, and catching Throwable makes any
            // error from the package manager count as false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context.getPackageManager().hasSystemFeature(featureFlag)) {
                return true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return false;
    }

    /**
     * 获取Android手机品牌
     *
     * @return 手机品牌
     */
    private static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 操作系统版本:如7.0,6.0.1等
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取Android手机的联网类型
     *
     * @return 手机的联网类型
     */
    public static int getNetworkType(Context context) {
        // Maps the active network to a code. Wi-Fi gives 1. Mobile gives 2, 3, 4, 5 or 7 when its
        // extra info is cmwap, 3gwap, uniwap, ctwap or 3gnet. No active network, unrecognised
        // mobile extra info, or any other network type keeps 6.
        int netType = 6;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

        if (info == null) {
            return netType;
        }

        int nType = info.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = "";
            try {
                // A null extra info throws here and leaves extraInfo empty, so the mobile code
                // stays 6; lower-casing uses the default locale.
                extraInfo = info.getExtraInfo().toLowerCase(Locale.getDefault());
            } catch (Exception e) {
            }

            if (extraInfo.equals("3gwap")) {
                netType = 3;
            } else if (extraInfo.equals("cmwap")) {
                netType = 2;
            } else if (extraInfo.equals("uniwap")) {
                netType = 4;
            } else if (extraInfo.equals("ctwap")) {
                netType = 5;
            } else if (extraInfo.equals("3gnet")) {
                netType = 7;
            }
        }
        // Wi-Fi yields 1 whatever the mobile branch did, since a network has only one type.
        if (ConnectivityManager.TYPE_WIFI == info.getType()) {
            netType = 1;
        }
        return netType;
    }

    /**
     * 获取应用版本
     */
    public static String getAppVersion(Context mContext) {
        return getVersionName(mContext, mContext.getPackageName());
    }

    /**
     * 获取指定包名的版本号
     */
    public static String getVersionName(Context context, String pkg) {
        PackageManager pm = context.getPackageManager();
        String versionName;
        try {
            // Flag 0 asks for no extra package data; only versionName is read, and an unknown
            // package name yields "0.0".
            PackageInfo info = pm.getPackageInfo(pkg, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "0.0";
        }
        return versionName;
    }

    /**
     * 获取Wifi
     */
    public static String getWifiBssid(Context context) {
        // Returns the BSSID of the current Wi-Fi connection, or an empty string when there is no
        // connection info or the service call throws.
        try {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = manager.getConnectionInfo();
            if (wifiInfo != null) {
                return wifiInfo.getBSSID();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * map转json
     */
    static public JSONObject mapToJson(Map<String, String> map) {
        // Always returns a JSONObject, which is empty for a null map; a key that JSONObject
        // rejects is logged and skipped, and the remaining keys are still copied.
        JSONObject object = new JSONObject();
        if (map != null) {
            try {
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    try {
                        object.put(key, map.get(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return object;
    }

}
