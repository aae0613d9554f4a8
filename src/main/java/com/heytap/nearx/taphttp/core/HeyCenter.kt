package com.heytap.nearx.taphttp.core

import android.content.Context
import com.heytap.common.Logger2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Hub of the network stack. Services (URL parser, executors, id providers …) are shared by every
 * center of the process; components (DNS resolver, statistics …) belong to one center.
 */
class HeyCenter(val context: Context, val logger: Logger2) {

    private val components = ConcurrentHashMap<Class<*>, Any>()

    fun <T : Any> regComponent(clazz: Class<T>, component: T) {
        components[clazz] = component
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(clazz: Class<T>): T? = components[clazz] as T?

    companion object {
        private val services = ConcurrentHashMap<Class<*>, Any>()

        private val ioPool: ExecutorService by lazy { Executors.newCachedThreadPool() }

        /**
         * Runs the stack's blocking work: DNS lookups, server-list updates, database access.
         */
        @JvmStatic
        fun getIOExcPool(): ExecutorService = ioPool

        @JvmStatic
        fun <T : Any> addService(clazz: Class<T>, service: T) {
            services[clazz] = service
        }

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> getService(clazz: Class<T>): T? = services[clazz] as T?
    }
}
