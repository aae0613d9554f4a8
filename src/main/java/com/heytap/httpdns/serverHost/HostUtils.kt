package com.heytap.httpdns.serverHost

import com.heytap.httpdns.env.EnvironmentVariant

/**
 * The DNS server hosts to fall back on when no server list is at hand. They come from settings:
 * httpdns.server.url (the default host) and httpdns.server.fallback.url (the host of other
 * environments, the environment's server when unset).
 */
object HostUtils {

    /**
     * The server host an environment starts from; its server list is kept under this name.
     */
    fun presetHost(env: EnvironmentVariant) = DnsServerHost.serverUrl(env)

    fun fallbackHost(env: EnvironmentVariant): String =
        System.getProperty("httpdns.server.fallback.url", presetHost(env))

    fun defaultHost(): String = System.getProperty("httpdns.server.url", "http://127.0.0.1:8091")
}
