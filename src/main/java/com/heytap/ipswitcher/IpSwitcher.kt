/*
 * Declares the entry point that wires per-host address strategies into DNS lookups, and the store
 * contract for strategies and per-IP weights; create always returns a new IpSwitcherImpl.
 */
package com.heytap.ipswitcher

import com.heytap.nearx.taphttp.core.HeyCenter

interface IpSwitcher {

    interface IpStrategyStore {
        fun getStrategy(host: String, syncLocal: Boolean): String
        fun getWeight(ip: String): Int
        fun penalize(ip: String)
    }

    companion object {
        fun create(): IpSwitcher {
            return IpSwitcherImpl()
        }
    }


    fun init(cloudConfigCtrl: com.heytap.nearx.cloudconfig.CloudConfigInstance, heytapCenter: HeyCenter, productId: String)
    fun registerInterceptors(heytapCenter: HeyCenter)
}
