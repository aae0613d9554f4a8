/*
 * Answers whether the device has a network connection by handing the check to NetInfoHelper.
 */
package com.heytap.usercenter.helper;

import android.content.Context;

import com.platform.usercenter.tools.net.NetInfoHelper;

/**
 * Network check of the user-center pages.
 */
public final class NoNetworkUtil {

    private NoNetworkUtil() {
    }

    public static boolean isConnectNet(Context context) {
        return NetInfoHelper.isConnectNet(context);
    }
}
