/*
 * Builds a version query parameter from three integer meta-data values, "api_level",
 * "platformVersion" and "biz_version", declared by the package named in xgamePackage. Each value
 * is looked up separately through PackageManager and becomes -1 on any failure. If any value is -1
 * the result is "-1"; otherwise it is "apiLevel/platform/biz", URL-encoded as UTF-8.
 */
package app.instant;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class XGameVersionInfo {

    private static String xgamePackage = "com.heytap.xgame";

    public static String getVersionParam(Context context) {
        int platFormVersion = getPlatformVersion(context);
        int apiLevelVersion = getApiLevel(context);
        int bizVersion = getBizVersion(context);
        // A single missing value makes the whole parameter "-1", with no partial output.
        if (-1 == platFormVersion || -1 == apiLevelVersion || -1 == bizVersion) {
            return "-1";
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // The order is api level, platform, biz, which differs from the lookup order. For 5,
            // 1060 and 3 this gives "5/1060/3", encoded as "5%2F1060%2F3".
            stringBuilder.append(apiLevelVersion).append("/").append(platFormVersion).append("/").append(bizVersion);
            try {
                return URLEncoder.encode(stringBuilder.toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // If the encoding is rejected, the text is returned unencoded, with its slashes as
                // they are.
                return stringBuilder.toString();
            }
        }
    }


    /**
     * 获取平台版本号
     */
    private static int getPlatformVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        int version = -1;
        try {
            // Throws when the package is not installed, and the catch below turns that into -1.
            ApplicationInfo info = pm.getApplicationInfo(xgamePackage, PackageManager.GET_META_DATA);
            if (info != null) {
                // metaData is null when the package declares no meta-data. The exception that
                // follows is caught and the version stays -1.
                final Object version_name = info.metaData.get("platformVersion");
                // A value stored as anything other than an Integer, such as a string, also leaves
                // -1.
                if (null != version_name && version_name instanceof Integer) {
                    version = (Integer) version_name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * 获取APILevel版本号
     */
    private static int getApiLevel(Context context) {
        PackageManager pm = context.getPackageManager();
        int version = -1;
        try {
            ApplicationInfo info = pm.getApplicationInfo(xgamePackage, PackageManager.GET_META_DATA);
            if (info != null) {
                // Same lookup as getPlatformVersion, reading the "api_level" key.
                final Object version_name = info.metaData.get("api_level");
                if (null != version_name && version_name instanceof Integer) {
                    version = (Integer) version_name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    /**
     * 获取bizVersion版本号
     */
    private static int getBizVersion(Context context) {
        PackageManager pm = context.getPackageManager();
        int version = -1;
        try {
            ApplicationInfo info = pm.getApplicationInfo(xgamePackage, PackageManager.GET_META_DATA);
            if (info != null) {
                // Same lookup again, reading the "biz_version" key.
                final Object version_name = info.metaData.get("biz_version");
                if (null != version_name && version_name instanceof Integer) {
                    version = (Integer) version_name;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
