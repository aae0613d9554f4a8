/*
 * Extends the common network utility and adds getNetworkId, which returns the current network
 * state's name for event tracking.
 */
package com.nearme.play.sdk.utils;

import android.content.Context;

/**
 * 网络状态工具，即 com.nearme.common.util.NetworkUtil，另给出埋点用的网络标识。
 */
public class NetworkUtil extends com.nearme.common.util.NetworkUtil {

    /**
     * 埋点用的网络标识：当前网络状态的名字
     */
    public static String getNetworkId(Context context) {
        return getNetworkState(context).getName();
    }
}
