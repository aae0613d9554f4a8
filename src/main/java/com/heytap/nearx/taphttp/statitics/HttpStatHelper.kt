package com.heytap.nearx.taphttp.statitics

import android.content.SharedPreferences
import com.heytap.nearx.taphttp.core.HeyCenter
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
        val callback = config.statisticCallback ?: center.getComponent(StatisticCallback::class.java)
        if (!config.enable || callback == null || random.nextInt(config.sampleRatio.coerceAtLeast(1)) != 0) {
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
        center.logger.debug("Statistics-Helper", "report $EVENT_HTTP_DNS $success $params")
        callback.recordCustomEvent(center.context, APP_CODE, EVENT_HTTP_DNS, if (success) "success" else "fail", params)
    }
}
