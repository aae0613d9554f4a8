/*
 * Reports networks that become available or are lost, with their NetworkType, and the current
 * type.
 */
package com.heytap.nearx.tap

import android.net.Network
import com.heytap.common.bean.NetworkType

interface NetworkChangeListener {
  fun onAvailable(network: Network?, networkType: NetworkType)
  fun onLost(network: Network?, networkType: NetworkType)
  fun getNetworkType(): NetworkType?
}
