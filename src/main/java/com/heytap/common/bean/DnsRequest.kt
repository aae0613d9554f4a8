package com.heytap.common.bean

import java.net.URL
import java.util.concurrent.ConcurrentHashMap

/**
 * A host lookup on its way through the DNS interceptors: the url it is made for, and the flags
 * and values the interceptors leave for the ones after them.
 */
class DnsRequest(val url: URL) {
    private val extras = ConcurrentHashMap<String, Any>()

    /**
     * The url's port, or its scheme's default port when it names none.
     */
    val port: Int
        get() = if (url.port != -1) url.port else url.defaultPort

    val isHttps: Boolean
        get() = "https".equals(url.protocol, true)

    fun putExtra(key: String, value: Any) {
        extras[key] = value
    }

    fun putBoolean(key: String, value: Boolean) {
        extras[key] = value
    }

    fun getBooleanExtra(key: String, defaultValue: Boolean): Boolean = extras[key] as? Boolean ?: defaultValue
}
