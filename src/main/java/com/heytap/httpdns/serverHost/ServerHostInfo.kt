package com.heytap.httpdns.serverHost

import com.heytap.common.util.TimeUtil

/**
 * A DNS server host the server list gave for a preset host and IP type: where to reach it, its
 * weight, and until when the entry holds.
 */
class ServerHostInfo(val presetHost: String, val ipType: String?) {
    var host = ""
    var scheme = "http"
    var port = 80
    var weight = 0
    var expiredAt = 0L

    fun isMatched(presetHost: String, ipType: String) =
        this.presetHost == presetHost && (this.ipType ?: "") == ipType

    /**
     * Has a host, a usable port and an expiry.
     */
    fun isValid() = host.isNotEmpty() && port in 1..65535 && expiredAt > 0

    fun isExpired() = expiredAt < TimeUtil.currentTimeMillis()

    override fun toString() = "ServerHostInfo($scheme://$host:$port, preset=$presetHost, weight=$weight, expiredAt=$expiredAt)"
}
