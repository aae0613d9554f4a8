/*
 * Sorts the device's network state into three status codes and turns a code into a short English
 * message. Airplane mode is checked first, so it wins over a missing connection.
 */
package com.platform.usercenter.uws.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Why a UWS page can not reach the network.
 */
public final class UwsNoNetworkUtil {

    public static final int NET_STATUS_CONNECTED = 0;
    public static final int NET_STATUS_NO_NETWORK = 1;
    public static final int NET_STATUS_AIRPLANE_MODE = 2;

    private UwsNoNetworkUtil() {
    }

    public static int getDeviceNetStatus(Context context) {
        // A missing setting reads as 0, which means airplane mode is off.
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            return NET_STATUS_AIRPLANE_MODE;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both end as
        // NET_STATUS_NO_NETWORK.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? NET_STATUS_CONNECTED : NET_STATUS_NO_NETWORK;
    }

    public static String getNetStatusMessage(Context context, int status) {
        switch (status) {
            case NET_STATUS_CONNECTED:
                return "network connected";
            case NET_STATUS_AIRPLANE_MODE:
                return "airplane mode is on";
            // Any code other than 0 and 2, unknown codes included, reads as no connection.
            default:
                return "no network connection";
        }
    }
}
