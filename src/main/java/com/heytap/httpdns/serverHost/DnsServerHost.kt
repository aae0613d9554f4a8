package com.heytap.httpdns.serverHost

import com.heytap.httpdns.env.EnvironmentVariant

/**
 * Where the DNS server list is asked for. The servers are not part of the app: the system
 * properties httpdns.server.url (release) and httpdns.server.test.url (test and dev) point at
 * them.
 */
object DnsServerHost {

    fun serverUrl(env: EnvironmentVariant): String =
        if (env.isProduction()) {
            System.getProperty("httpdns.server.url", "http://127.0.0.1:8091")
        } else {
            System.getProperty("httpdns.server.test.url", "http://127.0.0.1:8091")
        }

    /**
     * Path of the server-host list; it answers one host,ttl,schemeFlag line per server.
     */
    object ServerHostPath {
        fun path() = "/dns/server_host"
    }

    /**
     * Path of the white list; it answers the hosts to resolve through HTTP DNS, comma-separated.
     */
    object WhiteList {
        fun path() = "/dns/white_list"
    }

    /**
     * Path of a host's addresses; given host, region and scheme, it answers one ip,ttl[,unit]
     * line per address (ttl in seconds).
     */
    object DnsList {
        fun path() = "/dns/list"
    }

    /**
     * The lists come as plain text.
     */
    object ExtraHeader {
        fun name() = "Accept"

        fun value() = "text/plain"
    }
}
