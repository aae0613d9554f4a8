package com.heytap.nearx.taphttp.statitics.bean

/**
 * The statistics of one call: what all protocols share, the HTTP phase times and the QUIC ones.
 * bodyException is set once the headers ended the call, so a later body failure is the body's.
 */
class CallStat(val commonStat: CommonStat) {
    val httpStat = HttpStat()
    val quicStat = QuicStat()
    var bodyException = false

    fun toMap(): Map<String, String> = commonStat.toMap() + httpStat.toMap() + quicStat.toMap()
}
