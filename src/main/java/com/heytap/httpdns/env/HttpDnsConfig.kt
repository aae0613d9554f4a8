package com.heytap.httpdns.env

/**
 * The app's settings for HTTP DNS: its app id, and the suffix its cache keys end with.
 */
class HttpDnsConfig(private val appId: String, val keySuffix: String) {

    fun appId() = appId
}
