/*
 * Gives the current network state's name for logs, read straight from the common NetworkUtil.
 */
package com.nearme.play.sdk.utils;

import android.content.Context;

import com.nearme.common.util.NetworkUtil;

/**
 * 网络类型，用于日志
 */
public class NetworkUtils {

    /**
     * 当前网络状态的名字
     */
    public static String getNetworkType(Context context) {
        return NetworkUtil.getNetworkState(context).getName();
    }
}
