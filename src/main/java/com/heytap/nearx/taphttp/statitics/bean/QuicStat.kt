/*
 * Holds one call's QUIC timings, errors and success flags, which CallStat merges into the reported
 * map.
 */
package com.heytap.nearx.taphttp.statitics.bean

/**
 * The times of a call over QUIC, from quicStartTime (uptime) on.
 */
class QuicStat {
    var quicDomain = ""
    /**
     * toMap leaves this field out of the report.
     */
    var quicStartTime = 0L
    var quicDnsTime = 0L
    var quicConnectTime = 0L
    var quicHeaderTime = 0L
    var quicBodyTime = 0L
    var quicRtt = 0L
    /**
     * connFailed and callException both append here for a QUIC call, so one call can list several
     * errors.
     */
    val quicErrorMessage = ArrayList<String>()
    var headerSuccess = false
    var bodySuccess = false

    fun toMap(): Map<String, String> = mapOf(
        "quic_domain" to quicDomain,
        "quic_dns_time" to quicDnsTime.toString(),
        "quic_connect_time" to quicConnectTime.toString(),
        "quic_header_time" to quicHeaderTime.toString(),
        "quic_body_time" to quicBodyTime.toString(),
        "quic_rtt" to quicRtt.toString(),
        "quic_error" to quicErrorMessage.toString(),
        "quic_header_success" to headerSuccess.toString(),
        "quic_body_success" to bodySuccess.toString()
    )
}
