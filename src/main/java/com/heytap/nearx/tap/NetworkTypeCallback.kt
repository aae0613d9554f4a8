/*
 * Turns ConnectivityManager availability and loss callbacks into NetworkChangeListener calls,
 * tagged with the fixed NetworkType, and does nothing when the listener is null.
 */
package com.heytap.nearx.tap

import android.net.ConnectivityManager
import android.net.Network
import com.heytap.common.bean.NetworkType

internal class NetworkTypeCallback(private val networkType: NetworkType,
    private val networkChangeListener: NetworkChangeListener?) :
  ConnectivityManager.NetworkCallback() {

  override fun onAvailable(network:Network) {
    networkChangeListener?.onAvailable(network, networkType)
  }

  override fun onLost(network: Network) {
    networkChangeListener?.onLost(network, networkType)
  }

}
