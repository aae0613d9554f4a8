/*
 * Sets up the user center SDK and registers one receiver for its account broadcasts. init hands
 * the context to BaseApp.init and then registers a single UserCenterOperateReceiver for eight
 * actions: six come from UCAccountXor8Provider getters and two are fixed strings. The two nested
 * provider subclasses are empty and add nothing to UCAccountSDKInitProvider.
 */
package com.nearme.instant.quickgame.account;

import android.content.Context;
import android.content.IntentFilter;

import com.heytap.usercenter.accountsdk.utils.UCAccountSDKInitProvider;
import com.heytap.usercenter.accountsdk.utils.UCAccountXor8Provider;
import com.heytap.usercenter.accountsdk.utils.app.UserCenterOperateReceiver;
import com.platform.usercenter.BaseApp;

/**
 * Initializes the user center SDK and registers its account broadcast receiver.
 */
public class GameUserCenterInitProviderUtil {

  /** User center SDK init provider. */
  public static class GameUserCenterInitProvider0 extends UCAccountSDKInitProvider {

  }

  /** User center SDK init provider. */
  public static class GameUserCenterInitProvider1 extends UCAccountSDKInitProvider {

  }

  private static void registerReceivers(Context context) {
    // A new receiver instance is made on each call, so calling init twice registers two receivers
    // and each matching broadcast then reaches both.
    UserCenterOperateReceiver receiver = new UserCenterOperateReceiver();
    IntentFilter filter = new IntentFilter();

    // 用户中心的登出广播
    filter.addAction(UCAccountXor8Provider.getProviderUsercenterAccountLogoutXor8());
    // 用户中心的修改用户信息广播
    filter.addAction(UCAccountXor8Provider.getProviderUsercenterAccountModifyNameXor8());

    // 用户中心的登录广播
    filter.addAction(UCAccountXor8Provider.getProviderUsercenterAccountLoginXor8());

    // 用户中心的登出广播（组件安全）
    filter.addAction(UCAccountXor8Provider.getProviderUsercenterAccountLogoutComponentSafeXor8());
    // 用户中心的修改用户信息广播（组件安全）
    filter
        .addAction(UCAccountXor8Provider.getProviderUsercenterAccountModifyNameComponentSafeXor8());

    // 用户中心的登录广播（组件安全）
    filter.addAction(UCAccountXor8Provider.getProviderUsercenterAccountLoginComponentSafeXor8());

    // 登出广播
    filter.addAction("com.heytap.usercenter.account_logout");

    // 登录广播
    filter.addAction("com.usercenter.action.receiver.account_login");
    // The receiver is never unregistered here, so it stays registered for as long as the given
    // context lives.
    context.registerReceiver(receiver, filter);
  }

  /**
   * 初始化用户中心SDK。
   */
  public static void init(Context context) {
    // Runs before registration; if BaseApp.init throws, no receiver is registered.
    BaseApp.init(context);

    GameUserCenterInitProviderUtil.registerReceivers(context);
  }
}
