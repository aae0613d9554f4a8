package com.heytap.nearx.taphttp.statitics.bean

/**
 * The phase times of a call over HTTP, one entry per protocol attempt; extraTimes holds the phases
 * that ran again within an attempt.
 */
class HttpStat {
    val dnsTimes = ArrayList<Long>()
    val connectTimes = ArrayList<Long>()
    val tlsTimes = ArrayList<Long>()
    val requestTimes = ArrayList<Long>()
    val responseHeaderTimes = ArrayList<Long>()
    val extraTimes = ArrayList<String>()
    var bodyTime = 0L
    var bodySuccess = false

    fun toMap(): Map<String, String> = mapOf(
        "dns_times" to dnsTimes.toString(),
        "connect_times" to connectTimes.toString(),
        "tls_times" to tlsTimes.toString(),
        "request_times" to requestTimes.toString(),
        "response_header_times" to responseHeaderTimes.toString(),
        "extra_times" to extraTimes.toString(),
        "body_time" to bodyTime.toString(),
        "body_success" to bodySuccess.toString()
    )
}
