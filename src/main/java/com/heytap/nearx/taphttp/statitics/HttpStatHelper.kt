package com.heytap.nearx.taphttp.statitics

import android.content.SharedPreferences
import android.os.SystemClock
import com.heytap.common.bean.DnsType
import com.heytap.common.bean.NetworkType
import com.heytap.nearx.okhttp3.Protocol
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.bean.CallStat
import com.heytap.nearx.taphttp.statitics.bean.CommonStat
import java.io.IOException
import java.util.Random

/**
 * Sends the network stack's statistics events through the configured callback, or else through
 * the StatisticCallback registered on the center.
 */
class HttpStatHelper(
    private val center: HeyCenter,
    private val config: HttpStatConfig,
    preferences: SharedPreferences
) {
    private val random = Random()

    companion object {
        /**
         * The statistics app id the events are filed under.
         */
        const val APP_CODE = 20211

        private const val EVENT_HTTP_DNS = "http_dns"

        private const val EVENT_CALL = "http_call"

        private const val EVENT_HTTP_BODY = "http_body"

        private const val EVENT_QUIC_BODY = "quic_body"
    }

    /**
     * One call to a DNS server: which path, which ip, for which region, network and app, and how
     * it ended.
     */
    fun reportHttpDns(
        success: Boolean,
        path: String,
        ip: String,
        region: String,
        network: String?,
        appId: String,
        message: String?
    ) {
        if (!config.enable || !sampled()) {
            return
        }
        val params = mapOf(
            "path" to path,
            "ip" to ip,
            "region" to region,
            "network" to (network ?: ""),
            "app_id" to appId,
            "message" to (message ?: "")
        )
        report(EVENT_HTTP_DNS, success, params)
    }

    private fun sampled() = random.nextInt(config.sampleRatio.coerceAtLeast(1)) == 0

    private fun report(eventId: String, success: Boolean, params: Map<String, String>) {
        val callback = config.statisticCallback ?: center.getComponent(StatisticCallback::class.java) ?: return
        center.logger.debug("Statistics-Helper", "report $eventId $success $params")
        callback.recordCustomEvent(center.context, APP_CODE, eventId, if (success) "success" else "fail", params)
    }

    /**
     * The stat of a new call, or null when statistics are off or the call is not sampled.
     */
    fun callStart(host: String, path: String, networkType: NetworkType): CallStat? {
        if (!config.enable || !sampled()) {
            return null
        }
        return CallStat(CommonStat(host, path, networkType, SystemClock.uptimeMillis()))
    }

    fun connAcquire(stat: CallStat, ip: String, dnsType: DnsType, network: NetworkType) {
        stat.commonStat.connections.add("$ip/${dnsType.name}/${network.name}")
    }

    fun connFailed(stat: CallStat, ip: String, dnsType: DnsType, ioe: IOException) {
        stat.commonStat.connections.add("$ip/${dnsType.name}/$ioe")
        if (isQuic(stat)) {
            stat.quicStat.quicErrorMessage.add(ioe.toString())
        }
    }

    fun callResponseHeadersEnd(stat: CallStat, responseCode: Int) {
        stat.commonStat.responseCode = responseCode
    }

    fun callQuicEnd(stat: CallStat, success: Boolean) {
        stat.quicStat.headerSuccess = success
    }

    fun callException(stat: CallStat, ioe: IOException) {
        stat.commonStat.errorMessage = ioe.toString()
        if (isQuic(stat)) {
            stat.quicStat.quicErrorMessage.add(ioe.toString())
        }
    }

    /**
     * The call is over once its response headers arrived or it failed: its stat is reported.
     */
    fun callEnd(stat: CallStat, success: Boolean) {
        stat.commonStat.isSuccess = success
        stat.commonStat.totalTime = SystemClock.uptimeMillis() - stat.commonStat.startTime
        report(EVENT_CALL, success, stat.toMap())
    }

    fun callHttpBody(stat: CallStat, success: Boolean) {
        stat.httpStat.bodySuccess = success
        report(EVENT_HTTP_BODY, success, stat.toMap())
    }

    fun callQuicBody(stat: CallStat, success: Boolean) {
        stat.quicStat.bodySuccess = success
        report(EVENT_QUIC_BODY, success, stat.toMap())
    }

    private fun isQuic(stat: CallStat) = stat.commonStat.protocol == Protocol.QUIC.name
}
