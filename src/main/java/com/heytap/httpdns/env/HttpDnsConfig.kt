package com.heytap.httpdns.env

/**
 * The app's settings for HTTP DNS: its app id, the suffix its cache keys end with, and the
 * country it asks for.
 */
class HttpDnsConfig(private val appId: String, val keySuffix: String, private val countryCode: String) {

    fun appId() = appId

    fun countryCode() = countryCode
}

typealias DnsConfig = HttpDnsConfig
