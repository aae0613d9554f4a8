/*
 * Static helpers check the account environment. isOPOS reports whether the package named by
 * XORUtils.encrypt with key 8 is installed and enabled. isOPAccountLogin counts a non-null token
 * from OPAccountProviderHelper as logged in. getVersionCode reads the account app's versionCode
 * once and keeps it in a static field.
 */
package com.heytap.opnearmesdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.platform.usercenter.tools.algorithm.XORUtils;

import java.util.Objects;

public class OPUtils {

  static final int KEY = 8;
  /**
   * -1 means the versionCode has not been read yet; a failed lookup leaves it negative, so the
   * next call tries again.
   */
  private static int mOPVersionCode = -1;

  /** 通过检查指定应用是否安装判断是否为OP系统 */
  public static boolean isOPOS(Context context) {
    return isAppInstalled(context, XORUtils.encrypt("", 8));
  }

  /** 查询App是否已安装 */
  private static boolean isAppInstalled(Context context, String packageName) {
    final PackageManager packageManager = context.getPackageManager();
    ApplicationInfo applicationInfo = null;
    try {
      // If the package is missing, NameNotFoundException leaves applicationInfo null, which yields
      // false.
      applicationInfo = packageManager.getApplicationInfo(packageName, 0);
    } catch (PackageManager.NameNotFoundException e) {
    }
    // An app that is installed but disabled is reported as not installed.
    return applicationInfo != null && applicationInfo.enabled;
  }

  /** 判断是否登录了OP统一账号 */
  public static boolean isOPAccountLogin(Context context, String host) {
    // A null context fails at once with a NullPointerException carrying this message.
    Objects.requireNonNull(context, "Please check context, it must not be null");
    return OPAccountProviderHelper.getOPTokenForProvider(context, host) != null;
  }

  /** 获取OP账号应用的versionCode */
  public static int getVersionCode(Context context) {
    // Once a non-negative versionCode is stored, later calls return it without asking
    // PackageManager again.
    if (mOPVersionCode < 0) {
      PackageManager packageManager = context.getPackageManager();
      try {
        PackageInfo packageInfo =
            packageManager.getPackageInfo(OPConstants.OP_ACCOUNT_PACKAGE_NAME, 0);
        mOPVersionCode = packageInfo.versionCode;
      } catch (Exception e) {
      }
    }
    return mOPVersionCode;
  }
}
