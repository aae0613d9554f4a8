package com.heytap.httpdns.env

/**
 * The environment the DNS servers are chosen by: release, test or dev servers, and the region.
 */
class EnvironmentVariant(private val apiEnv: ApiEnv, private val region: String) {

    fun region() = region

    fun isProduction() = apiEnv == ApiEnv.RELEASE

    /**
     * The server environment by name: RELEASE, TEST or DEV.
     */
    fun envType() = apiEnv.name
}

typealias EnvVariant = EnvironmentVariant

typealias DnsEnv2 = EnvironmentVariant
