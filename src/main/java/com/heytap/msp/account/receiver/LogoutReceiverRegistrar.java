/*
 * Registers an AccountLogoutReceiver for two logout actions: one read from UCAccountXor8Provider
 * and one literal string. This filter must stay in step with the action check in
 * AccountLogoutReceiver.onReceive.
 */
package com.heytap.msp.account.receiver;

import android.content.Context;
import android.content.IntentFilter;

import com.heytap.usercenter.accountsdk.utils.UCAccountXor8Provider;

public class LogoutReceiverRegistrar {
    public static final String logoutAction = UCAccountXor8Provider.getProviderUsercenterAccountLogoutXor8();

    public static void registerLogoutReceiver(Context context, AccountLogoutReceiver accountLogoutReceiver) {

        IntentFilter filter = new IntentFilter();

        filter.addAction(logoutAction);
        filter.addAction("com.heytap.usercenter.account_logout");

        context.registerReceiver(accountLogoutReceiver, filter);
    }

}
