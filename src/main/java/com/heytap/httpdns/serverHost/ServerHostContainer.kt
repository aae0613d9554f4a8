package com.heytap.httpdns.serverHost

import app.instant.UrlParser
import com.heytap.common.util.ValueUtil
import com.heytap.common.util.IpUtil
import com.heytap.httpdns.env.DnsEnv2
import com.heytap.nearx.taphttp.core.HeyCenter

/**
 * The server host container.
 *
 */
class ServerHostContainer private constructor(val env: DnsEnv2,
                                              private val hostCallbacks: HostSources) {

    /**
     * Computed once on first use and passed to every hostListCall.
     */
    private val presetHost by lazy {
        HostUtils.presetHost(env)
    }

    /**
     * Gets the last host.
     * @return The last host.
     */
    fun getLastHost(): String {
        // The default env reads lastHostSupplier, any other env reads fallbackHostSupplier. A
        // missing supplier gives "", which fetch treats as no last host.
        val invoke =
            if (env.isProduction()) hostCallbacks.lastHostSupplier?.invoke() else hostCallbacks.fallbackHostSupplier?.invoke()
        return ValueUtil.nonNullString(invoke)
    }

    /**
     * Gets the host list.
     * @return The host list.
     */
    fun getHostList(): List<ServerHostInfo> {
        // Without a hostListCall this returns an empty list, so fetch goes straight to the last
        // host.
        var hostList: List<ServerHostInfo>? = null
        hostCallbacks.hostListCall?.invoke(presetHost)?.let {
            hostList = it
        }
        if (hostList == null) {
            return ArrayList()
        }
        return hostList!!
    }

    /**
     * Resolves the address.
     * @param info the host info
     * @return the address info
     */
    fun resolveAddress(info: ServerHostInfo?): Pair<String, String>? {
        // Null info or an empty host gives null, and fetch skips that entry.
        if (ValueUtil.nonNullInt(info?.host?.length) == 0) {
            return null
        }
        // For an IP host, the port and the Host header are taken from the preset host.
        return if (IpUtil.isValidIp(info!!.host)) {
            val urlInfo = HeyCenter.getService(UrlParser::class.java)?.parse(info.presetHost)
            if (urlInfo != null) {
                val port = urlInfo.port
                if (port > 0) {
                    // This writes into the shared info, so later calls see the preset port.
                    info.port = port
                }
            }
            if (info.port == 0) {
                info.port = if ("https" == info.scheme) 443 else 80
            }
            Pair("${info.scheme}://${info.host}:${info.port}", ValueUtil.nonNullString(urlInfo?.host))
        } else {
            // No port is appended, and the header value is empty rather than null.
            Pair("${info.scheme}://${info.host}", "")
        }
    }

    /**
     * Builder class for [ServerHostContainer].
     * @param env the dns environment
     */
    class Builder(private val env: DnsEnv2) {

        /**
         * The host sources.
         *
         */
        private val sources = HostSources()

        /**
         * Sets the host list call.
         * @param hostListCall the host list call
         * @return the builder instance
         */
        fun withHostListCall(hostListCall: ((String) -> List<ServerHostInfo>)): Builder {
            sources.hostListCall = hostListCall
            return this
        }


        /**
         * Sets the last host supplier.
         * @param lastHost the last host supplier
         * @return the builder instance
         */
        fun withLastHost(lastHost: () -> String): Builder {
            sources.lastHostSupplier = lastHost
            return this
        }


        /**
         * Sets the fallback host supplier.
         * @param lastHost the fallback host supplier
         * @return the builder instance
         */
        fun withFallbackHost(lastHost: () -> String): Builder {
            sources.fallbackHostSupplier = lastHost
            return this
        }

        /**
         * Builds the [ServerHostContainer] based on the supplied [HostSources].
         * @return the [ServerHostContainer] instance
         */
        fun build(): ServerHostContainer {
            // The container keeps this same HostSources, so later with* calls on the builder
            // change the built container.
            return ServerHostContainer(env, sources)
        }
    }

    companion object {

        /**
         * Creates a default [ServerHostContainer] using the supplied [DnsEnv2].
         * @param env the dns environment
         * @return the [ServerHostContainer] instance
         */
        fun createDefault(env: DnsEnv2): ServerHostContainer {
            // With no host list, every fetch uses defaultHost in the default env and fallbackHost
            // otherwise.
            return Builder(env).withHostListCall {
                emptyList()
            }.withFallbackHost {
                HostUtils.fallbackHost(env)
            }.withLastHost {
                HostUtils.defaultHost()
            }.build()

        }

        /**
         * Creates a [ServerHostContainer] using the supplied [DnsEnv2] & [ServerHostManager].
         * @param env the dns environment
         * @param serverHostManager the [ServerHostManager] instance
         * @return the [ServerHostContainer] instance
         */
        fun createWithManager(env: DnsEnv2, serverHostManager: ServerHostManager): ServerHostContainer {
            // A null list from the manager becomes empty. Both suppliers give the preset host, so
            // the last-host request ignores the env.
            return Builder(env).withHostListCall {
                serverHostManager.getServerHosts(it) ?: emptyList()
            }.withFallbackHost {
                HostUtils.presetHost(env)
            }.withLastHost {
                HostUtils.presetHost(env)
            }.build()

        }
    }

    /**
     * The host sources.
     *
     */
    class HostSources {

        /**
         * All sources are optional; an unset one counts as empty.
         */
        var hostListCall: ((String) -> List<ServerHostInfo>)? = null

        var lastHostSupplier: (() -> String)? = null

        var fallbackHostSupplier: (() -> String)? = null
    }
}
