/*
 * Turns connectivity callbacks into updates on a DualNetworkManager held by a weak reference.
 * onAvailable and onLost first turn a WIFI network into SUB_WIFI when its capabilities include
 * capability 30. They then return null, dropping the event, when a WIFI network's string form
 * equals that of the manager's sub-wifi network or request. Otherwise they store the network in,
 * or clear, the manager's slot for the resolved type and return that type. If the manager has been
 * collected, nothing happens and the given type is returned unchanged.
 */
package com.heytap.nearx.tap

import android.content.Context
import android.net.Network
import com.heytap.common.bean.NetworkType
import java.lang.ref.WeakReference

internal class NetworkEventHandler(
        private val managerRef: WeakReference<DualNetworkManager>,
        override val networkType: NetworkType

) : TypedNetworkChangeListener {

    /**
     * Returns true only when a ConnectivityManager exists and it reports capabilities for the
     * network that include capability 30, and false if either is missing.
     */
    private fun hasUsableNetwork(context: Context, network: Network?): Boolean {
        NetworkRequestManager.getConnectivityManager(context)?.let { cm ->
            cm.getNetworkCapabilities(network)?.apply {
                if (hasCapability(30)) {
                    return true
                }
            }
        }
        return false
    }

    override fun onAvailable(network: Network?, parsedNetworkType: NetworkType): NetworkType? {
        var tmpType = parsedNetworkType
        managerRef.get()?.apply {
            getLogger()?.apply {
                log("DualNetworkManager", "onAvailable: $parsedNetworkType , id: $network")
            }
            if (NetworkType.WIFI == tmpType && hasUsableNetwork(getContext(), network)) {
                tmpType = NetworkType.SUB_WIFI
            }
            getLogger()?.apply {
                log("DualNetworkManager", "onAvailable: real $tmpType")
            }
            // 当前req和可用net匹配不上，忽略此次回调事件
            if (tmpType == NetworkType.WIFI &&
                    "$network" == "${getSubWifiNetworkOrRequest(false)}") {
                return null
            }

            if (NetworkType.WIFI == tmpType) {
                // Read before the update, so the cellular observer is reset only when wifi goes
                // from no network to one.
                val lastLiveNetwork = getWifiNetwork()

                updateWifiNetwork(network)

                if (lastLiveNetwork == null) {
                    resetCellularObserver()
                }

            } else if (NetworkType.CELLULAR == tmpType) {
                updateCellularNetwork(network)
            } else if (NetworkType.SUB_WIFI == tmpType) {
                updateSubWifiNetwork(network)
            }
        }

        return tmpType
    }


    override fun onLost(network: Network?, parsedNetworkType: NetworkType): NetworkType? {
        var tmpType = parsedNetworkType
        managerRef.get()?.apply {
            getLogger()?.apply {
                log("DualNetworkManager", "onLost: $parsedNetworkType , id: $network")
            }
            if (NetworkType.WIFI == tmpType && hasUsableNetwork(getContext(), network)) {
                tmpType = NetworkType.SUB_WIFI
            }
            getLogger()?.apply {
                log("DualNetworkManager", "onLost: real $tmpType")
            }
            // 当前req和丢失net不匹配，忽略此次回调事件
            if (tmpType == NetworkType.WIFI &&
                    "$network" == "${getSubWifiNetworkOrRequest(false)}") {
                return null
            }

            if (NetworkType.WIFI == tmpType) {
                // The WIFI slot is cleared whichever network was lost, with no check against the
                // stored one.
                updateWifiNetwork(null)
            } else if (NetworkType.CELLULAR == tmpType) {
                updateCellularNetwork(null)
            } else if (NetworkType.SUB_WIFI == tmpType) {
                updateSubWifiNetwork(null)
            }
        }

        return tmpType
    }


}
