/*
 * Answers questions about the running app and other installed packages: its own version code
 * (cached by init or read live), whether a package is installed, whether the running package is
 * one of two fixed names, another package's version code, and an integer meta-data value from the
 * manifest. Lookup failures become fixed fallback values (3100, -1 or null) instead of exceptions.
 */
package com.nearme.play.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.nearme.common.util.AppContextHolder;

public class AppInfoUtil {

    /**
     * Stays -1 until init is called; getCachedVersionCode does not load the value on demand.
     */
    private static int cachedVersionCode = -1;

    public static void init(Context context) {
        cachedVersionCode = getVersionCode(context);
    }

    public static int getCachedVersionCode() {
        return cachedVersionCode;
    }

    /**
     * Falls back to 3100 when PackageManager cannot find the running package.
     */
    public static int getVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 3100;
        }

    }
    /**
     * 判断设备上是否安装了特定包名的应用。
     * 通过调用 AppContextHolder.isAppInstalled 方法来检查，该方法返回一个布尔值，
     * 指示指定包名的应用是否已安装。
     *
     * @param packageName 需要检查的应用的包名。
     * @return 如果应用已安装，则返回 true；否则，返回 false。
     */
    public static boolean isPackageInstalled(Context context, String packageName){
        return AppContextHolder.isAppInstalled(context, packageName);
    }
    /**
     * Returns -1 when the package is not installed, so -1 also serves as the not-installed marker;
     * unlike getVersionCode, no stack trace is printed.
     */
    public static int getPackageVersionCode(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }

    }

    /**
     * 检查给定上下文中的应用包名是否为即时平台包
     *
     * @param context 应用的上下文，用于获取当前包名
     * @return boolean 如果应用包名为 "com.nearme.instant.platform"，则返回 true；否则返回 false
     */
    public static boolean isInstantPlatform(Context context) {
        return "com.nearme.instant.platform".equals(context.getPackageName());
    }
    public static boolean isXGame(Context context) {
        return "com.heytap.xgame".equals(context.getPackageName());
    }

    /**
     * 判断设备上是否安装了游戏平台
     *
     * @return 如果设备上安装了游戏平台，则返回true；否则返回false
     */
    public static boolean isPlayInstalledCheck(Context context){
        return PackageUtil.isPlayInstalled(context);
    }

    public static boolean isInstantPlatformInstalled(Context context) {
        return AppContextHolder.isAppInstalled(context, "com.nearme.instant.platform");
    }

    /**
     * 获取应用清单中指定的客户发布类型
     *
     * <p>该方法通过读取应用的元数据来查找名为"customerPublishType"的整数值</p>
     *
     * @param context 应用的上下文对象
     * @return 返回客户发布类型的字符串表示，如果不存在或类型不正确，则返回null
     */
    public static String getCustomerPublishType(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            String pkgName = context.getPackageName();
            ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            // 检查appInfo是否为null，以避免潜在的空指针异常
            if (appInfo != null) {
                // metaData is null when the manifest declares no meta-data; the exception that
                // follows is swallowed below and null is returned.
                Object customerPublishType = appInfo.metaData.get("customerPublishType");
                // 验证customerPublishType是否不为null且为整数类型
                if (customerPublishType != null && customerPublishType instanceof Integer) {
                    // Only Integer values count, so an integer 2 becomes "2", while a Boolean or
                    // String value yields null.
                    return customerPublishType.toString();
                }
            }
        } catch (Exception e) {
        }

        // If anything goes wrong, just ignore it.
        return null;
    }
}
