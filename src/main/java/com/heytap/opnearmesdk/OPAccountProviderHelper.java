/*
 * Each static method asks a content provider for one piece of account data and returns it, or null
 * when nothing usable comes back. Every call builds a Bundle holding the caller's package name,
 * calls ContentResolver.call on the URI returned by XORUtils.encrypt with key 8, and reads a
 * single key from the reply. An exception from the call is handled the same as a null reply. No
 * state is kept between calls, so each call queries the provider again; OPUtils.isOPAccountLogin
 * relies on getOPTokenForProvider.
 */
package com.heytap.opnearmesdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountResult;
import com.platform.usercenter.tools.algorithm.XORUtils;

/** 统一账号内容提供者Helper类 */
class OPAccountProviderHelper {

  /** 获取OP token的内容提供者方法名（异或8加密） */
  private static final String PROVIDER_METHOD_GET_OP_TOKEN_XOR8 = "";
  /** 账号内容提供者URI（异或8加密） */
  private static final String ACCOUNT_PROVIDER_URL_XOR8 = "";

  /** 通过内容提供者获取账号信息 */
  static AccountResult getAccountResult(Context context, String host) {

    // The provider receives the calling app's package name under the "extra_package_name" extra.
    Bundle bundle = new Bundle();
    bundle.putString("extra_package_name", context.getPackageName());
    Bundle userCenterData = null;
    AccountResult mAccountResult = new AccountResult();
    try {
      userCenterData =
          context
              .getContentResolver()
              .call(
                  Uri.parse(XORUtils.encrypt("", 8)),
                  "get_account_info", // get_account_info
                  "",
                  bundle);
    } catch (Exception e) {
      // Any exception thrown by the provider call is swallowed here, and the null branch below
      // then returns null.
      userCenterData = null;
    }
    if (userCenterData == null) {
      return null;
    } else {
      mAccountResult = new AccountResult();
      // Only the user name comes from the provider; the bind, name-modified and jump flags are
      // fixed to false, and the code and message are fixed to 30001001 and "success".
      mAccountResult.setNeedBind(false);
      mAccountResult.setNameModified(false);
      // This is null if the reply has no "username" key; the same value is stored as both account
      // name and old user name.
      String userName = userCenterData.getString("username");
      mAccountResult.setAccountName(userName);
      mAccountResult.setOldUserName(userName);
      mAccountResult.setCanJump2Bind(false);
      mAccountResult.setResultCode(30001001);
      mAccountResult.setResultMsg("success");
      return mAccountResult;
    }
  }

  /** 通过内容提供者获取token */
  static String getTokenForProvider(Context context, String host) {

    Bundle bundle = new Bundle();
    bundle.putString("extra_package_name", context.getPackageName());
    Bundle userCenterData = null;
    try {
      userCenterData =
          context
              .getContentResolver()
              .call(Uri.parse(XORUtils.encrypt("", 8)), "get_account_o_token", "", bundle);
    } catch (Exception e) {
      userCenterData = null;
    }
    if (userCenterData == null) {
      return null;
    }
    // The token is read from the "oplustoken" key; an empty string is turned into null so that
    // callers only need to test for null.
    String token = userCenterData.getString("oplustoken", null);
    return TextUtils.isEmpty(token) ? null : token;
  }

  /** 通过内容提供者获取OP token */
  static String getOPTokenForProvider(Context context, String host) {

    Bundle bundle = new Bundle();
    bundle.putString("extra_package_name", context.getPackageName());
    Bundle userCenterData = null;
    try {
      // Here both the URI and the method name come from XORUtils.encrypt with key 8, while the
      // other methods pass plain method names.
      userCenterData =
          context
              .getContentResolver()
              .call(
                  Uri.parse(XORUtils.encrypt("", 8)),
                  XORUtils.encrypt(
                      "",
                      8),
                  "",
                  bundle);
    } catch (Exception e) {
      userCenterData = null;
    }
    if (userCenterData == null) {
      return null;
    }
    // The token is read from the "token" key and normalized the same way: empty becomes null.
    String token = userCenterData.getString("token", null);
    return TextUtils.isEmpty(token) ? null : token;
  }

  /** 通过内容提供者获取OP分配的用户名称 */
  static String getNameForProvider(Context context, String host) {

    Bundle bundle = new Bundle();
    bundle.putString("extra_package_name", context.getPackageName());
    Bundle userCenterData = null;
    try {
      userCenterData =
          context
              .getContentResolver()
              .call(
                  Uri.parse(XORUtils.encrypt("", 8)),
                  "get_user_name",
                  "",
                  bundle);
    } catch (Exception e) {
      userCenterData = null;
    }
    if (userCenterData == null) {
      return null;
    }
    // Unlike the token getters, an empty user name is returned as is rather than mapped to null.
    return userCenterData.getString("username", null);
  }

  /**
   * Works like getNameForProvider but calls "get_heytap_user_name"; both read the "username" key
   * of the reply.
   */
  static String getHeyTapUserNameForProvider(Context context, String host) {

    Bundle bundle = new Bundle();
    bundle.putString("extra_package_name", context.getPackageName());
    Bundle userCenterData = null;
    try {
      userCenterData =
          context
              .getContentResolver()
              .call(
                  Uri.parse(XORUtils.encrypt("", 8)),
                  "get_heytap_user_name",
                  "",
                  bundle);
    } catch (Exception e) {
      userCenterData = null;
    }
    if (userCenterData == null) {
      return null;
    }
    return userCenterData.getString("username", null);
  }
}
