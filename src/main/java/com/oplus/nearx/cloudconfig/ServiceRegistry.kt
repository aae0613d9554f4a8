/*
 * Looks up services by fully qualified class name, returning null when none is stored.
 */
package com.oplus.nearx.cloudconfig

import java.util.concurrent.ConcurrentHashMap

class ServiceRegistry {
    private val services: Map<String, Any> = ConcurrentHashMap()

    fun <T> getService(clazz: Class<T>): T? {
        @Suppress("UNCHECKED_CAST")
        return services[clazz.name] as? T
    }
}
