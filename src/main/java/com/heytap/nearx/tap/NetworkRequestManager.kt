/*
 * Owns the ConnectivityManager callbacks, keeping one slot per network type. Each callback is a
 * NetworkTypeCallback built with the shared observer registry. Cellular and sub-Wi-Fi go through
 * requestNetwork, which asks the system to satisfy a matching request. Wi-Fi only registers a
 * listener for matching networks. Releasing a type unregisters its stored callback and empties the
 * slot. Exceptions in both directions are caught and dropped, so callers never see an error.
 */
package com.heytap.nearx.tap

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.heytap.common.bean.NetworkType

/**
 * Requests and releases the system network callbacks for each [NetworkType].
 */
internal class NetworkRequestManager(
    private val context: Context,
    private val observerGroup: NetworkObserverRegistry
) {
    companion object {
        /**
         * Capability number used both to build the sub-Wi-Fi request here and, in
         * DualNetworkManager, to recognise that network among a network's capabilities.
         */
        const val SUB_WIFI_CAPABILITY = 30

        const val MAX_RETRY_COUNT = 8


        /**
         * Get a [ConnectivityManager] instance from system service.
         */
        @JvmStatic
        fun getConnectivityManager(context: Context?): ConnectivityManager {
            return context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        }
    }

    /**
     * A callback field is non-null only after its system registration call has returned, and
     * becomes null again on release.
     */
    @Volatile
    private var cellularCallback: ConnectivityManager.NetworkCallback? = null

    @Volatile
    private var wifiCallback: ConnectivityManager.NetworkCallback? = null

    @Volatile
    private var subWifiCallback: ConnectivityManager.NetworkCallback? = null

    fun requestNetwork(networkType: NetworkType) {
        // Below Lollipop nothing is registered. Wi-Fi and sub-Wi-Fi calls do nothing while a
        // callback is stored, but a cellular call always replaces its registration.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                var networkCallback: ConnectivityManager.NetworkCallback?
                val connectivityManager = getConnectivityManager(context)
                if (NetworkType.CELLULAR == networkType) {
                    // A stored callback is unregistered first, so each call re-requests without
                    // leaving the old one registered. The field is set only after the system call
                    // returns.
                    cellularCallback?.let {
                        cellularCallback = null
                        connectivityManager.unregisterNetworkCallback(it)
                    }
                    val networkRequest = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .build()
                    //监测网络变化的变量
                    networkCallback = NetworkTypeCallback(NetworkType.CELLULAR, observerGroup)
                    if (networkCallback != null && connectivityManager != null) {
                        connectivityManager.requestNetwork(networkRequest, networkCallback)
                    }
                    cellularCallback = networkCallback
                } else if (NetworkType.WIFI == networkType) {
                    // Returns early when a callback is stored. The field is set only after the
                    // system call returns, so a failed call leaves it empty for a later retry.
                    if (wifiCallback != null) {
                        return
                    }

                    val networkRequest = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .build()
                    //监测网络变化的变量
                    networkCallback = NetworkTypeCallback(NetworkType.WIFI, observerGroup)
                    if (networkCallback != null && connectivityManager != null) {
                        // registerNetworkCallback only listens for matching Wi-Fi networks. Unlike
                        // requestNetwork, it does not ask the system to provide one.
                        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
                    }
                    wifiCallback = networkCallback

                } else if (NetworkType.SUB_WIFI == networkType) {
                    // Same early return as for Wi-Fi, so sub-Wi-Fi is requested at most once until
                    // it is released.
                    if (subWifiCallback != null) {
                        return
                    }
                    // Matched by the capability number instead of a transport type, so no Wi-Fi
                    // transport is required.
                    val networkRequest = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addCapability(SUB_WIFI_CAPABILITY)
                        .build()
                    //监测网络变化的变量
                    networkCallback = NetworkTypeCallback(NetworkType.SUB_WIFI, observerGroup)
                    if (networkCallback != null && connectivityManager != null) {
                        connectivityManager.requestNetwork(networkRequest, networkCallback)
                    }
                    subWifiCallback = networkCallback
                }
            }
        } catch (e: Throwable) {
            // request failures are ignored
        }
    }

    fun releaseNetwork(networkType: NetworkType) {
        // With no stored callback, only the field is reset to null. DualNetworkManager calls this
        // before dropping its handler for the same type.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val connectivityManager = getConnectivityManager(context)
                if (NetworkType.CELLULAR == networkType) {
                    if (cellularCallback != null && connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(cellularCallback!!)
                    }
                    // Cleared even when no unregister call was made, so the next requestNetwork
                    // for this type registers afresh.
                    cellularCallback = null
                } else if (NetworkType.WIFI == networkType) {
                    if (wifiCallback != null && connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(wifiCallback!!)
                    }
                    wifiCallback = null
                } else if (NetworkType.SUB_WIFI == networkType) {
                    if (subWifiCallback != null && connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(subWifiCallback!!)
                    }
                    subWifiCallback = null
                }
            }
        } catch (throwable: Throwable) {
            // release failures are ignored
        }
    }

}
