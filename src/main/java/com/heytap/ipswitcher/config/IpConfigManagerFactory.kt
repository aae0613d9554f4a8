/*
 * Hands out one HostConfigManager per product id, held weakly so that an unreferenced manager can
 * be collected and replaced by a fresh, unloaded one on the next call.
 */
package com.heytap.ipswitcher.config

import com.heytap.nearx.taphttp.core.HeyCenter
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object IpConfigManagerFactory {
    private val cache: ConcurrentHashMap<String, WeakReference<HostConfigManager>> by lazy { ConcurrentHashMap() }

    fun getOrCreate(
        productId: String,
        heyCenter: HeyCenter,
        cloudConfigCtrl: com.heytap.nearx.cloudconfig.CloudConfigInstance
    ): HostConfigManager {
        if (productId.isBlank()) throw IllegalArgumentException("productId can not be blank!")
        val reference = cache[productId]
        // A cleared reference falls through and is overwritten below; on a cache hit the given
        // heyCenter and cloudConfigCtrl are ignored.
        reference?.get()?.let { return it }
        val manager = HostConfigManager(heyCenter, cloudConfigCtrl)
        cache[productId] = WeakReference(manager)
        return manager
    }

}
