/*
 * Hands out one GslbProviderImpl per non-blank productId, weakly cached so an unreferenced
 * instance can be collected and a fresh one made next call.
 */
package com.heytap.nearx.tap

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object ProductRegistry {
    private val cache by lazy { ConcurrentHashMap<String, WeakReference<GslbProviderImpl>>() }

    fun getOrCreate(productId: String): GslbProviderImpl {
        if (productId.isBlank()) {
            throw IllegalArgumentException("productId can not be blank!")
        }
        cache[productId]?.get()?.let {
            return it
        }

        return GslbProviderImpl().apply {
            cache[productId] = WeakReference(this)
        }
    }
}
