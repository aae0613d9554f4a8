/*
 * Maps each class name to one service. Registering null does nothing, an instance of the wrong
 * type fails require, and a later registration replaces the earlier one.
 */
package com.heytap.nearx.cloudconfig

import java.util.concurrent.ConcurrentHashMap

class ServiceRegistry {

    private val services: MutableMap<String, Any> = ConcurrentHashMap()

    fun <T> register(it: Class<T>, service: T?) {
        service ?: return
        require(it.isInstance(service)) {
            "make sure you have correct service, current $service is not instance of $it"
        }
        val name = it.name
        services[name] = service
    }

    operator fun <T> get(it: Class<T>): T? {
        val name = it.name
        return services[name] as T?
    }
}
