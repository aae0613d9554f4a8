package com.heytap.nearx.tap

import android.net.Network
import com.heytap.common.bean.NetworkType

/**
 * Sees the network changes of its type first and says which type's observers get them; null
 * stops the event.
 */
interface TypedNetworkChangeListener {
    val networkType: NetworkType

    fun onAvailable(network: Network?, parsedNetworkType: NetworkType): NetworkType?

    fun onLost(network: Network?, parsedNetworkType: NetworkType): NetworkType?
}
