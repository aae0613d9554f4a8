package app.instant

import app.instant.api.Interceptor

/**
 * The HTTP DNS component of a HeyCenter: the steps its lookups take after the center's own
 * lookup interceptors.
 */
interface DnsResolver {
    fun dnsInterceptors(): List<Interceptor>
}
