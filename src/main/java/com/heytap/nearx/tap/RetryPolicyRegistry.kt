/*
 * Hands out one RetryPolicy per non-blank productId, held weakly so an unreferenced policy may be
 * collected and replaced, losing its subscription and retry list.
 */
package com.heytap.nearx.tap

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object RetryPolicyRegistry {
    private val cache by lazy { ConcurrentHashMap<String, WeakReference<RetryPolicy>>() }

    fun getOrCreate(productId: String): RetryPolicy {
        if (productId.isBlank()) {
            throw IllegalArgumentException("productId can not be blank!")
        }
        cache[productId]?.get()?.let {
            return it
        }

        return RetryPolicy().apply {
            cache[productId] = WeakReference(this)
        }
    }
}
