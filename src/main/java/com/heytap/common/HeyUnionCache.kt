package com.heytap.common

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

/**
 * Lists of entries kept in memory by key, filled on demand from the database or from the network.
 * Network loads run on the executor given at creation, or on the caller's thread without one.
 */
class HeyUnionCache<T> private constructor(private val executor: ExecutorService?) {

    private val store = CacheStore<T>()

    /**
     * The cached lists themselves.
     */
    fun cacheStore(): CacheStore<T> = store

    /**
     * A loader that answers from memory and reads the database only when the key holds nothing.
     */
    fun fromDatabase(query: () -> List<T>): DatabaseLoader = DatabaseLoader(query)

    /**
     * A loader that fetches from the network in the background and keeps the result.
     */
    fun fromNetwork(fetch: () -> List<T>): NetworkLoader = NetworkLoader(fetch)

    inner class DatabaseLoader(private val query: () -> List<T>) {
        private var key = ""

        fun withKey(key: String) = apply { this.key = key }

        fun load(): List<T> {
            val cached = store.get(key)
            if (cached.isNotEmpty()) {
                return cached
            }
            return query().also { store.put(key, it) }
        }
    }

    inner class NetworkLoader(private val fetch: () -> List<T>) {
        private var key = ""
        private var expired: () -> Boolean = { false }

        fun withKey(key: String) = apply { this.key = key }

        fun expireWhen(expired: () -> Boolean) = apply { this.expired = expired }

        /**
         * Fetches when nothing is kept for the key or the kept list has expired.
         */
        fun request() {
            if (store.get(key).isEmpty() || expired()) {
                refresh()
            }
        }

        /**
         * Always fetches; an empty answer leaves the kept list as it was.
         */
        fun refresh() {
            val task = Runnable {
                val result = fetch()
                if (result.isNotEmpty()) {
                    store.put(key, result)
                }
            }
            executor?.execute(task) ?: task.run()
        }
    }

    class CacheStore<T> {
        private val lists = ConcurrentHashMap<String, List<T>>()

        fun get(key: String): List<T> = lists[key] ?: emptyList()

        fun put(key: String, list: List<T>) {
            lists[key] = list
        }
    }

    companion object {
        fun <T> create(executor: ExecutorService? = null): HeyUnionCache<T> = HeyUnionCache(executor)
    }
}
