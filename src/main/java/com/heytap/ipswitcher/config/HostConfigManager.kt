/*
 * Holds host-to-strategy mappings loaded from cloud config, plus per-IP weights lowered by
 * connection failures. loadFromDb subscribes once to the host entity list and fills hostStrategies
 * from each non-empty emission; getStrategy reads it, defaulting to "default". A sync requested
 * while the map is empty is remembered in pendingSync and replayed after the next non-empty load.
 * Weights are keyed by IP plus the DNS component's key and are read and written only while holding
 * the ipWeights lock.
 */
package com.heytap.ipswitcher.config

import app.instant.DnsComponentKey
import com.heytap.common.Logger
import com.heytap.ipswitcher.IpSwitcher
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap

class HostConfigManager(
    val heyCenter: HeyCenter,
    val cloudConfigCtrl: com.heytap.nearx.cloudconfig.CloudConfigInstance
) : IpSwitcher.IpStrategyStore {
    private val tag: String = "HostConfigManager"

    @Volatile
    private var loaded: Boolean = false
    @Volatile
    private var pendingSync = false

    private var hostStrategies: ConcurrentHashMap<String, String> = ConcurrentHashMap()
    private val ipWeights: MutableMap<Pair<String, String>, Float> = LinkedHashMap()

    private val logger: Logger by lazy { heyCenter.logger }
    private val hostService: HostService by lazy {
        cloudConfigCtrl.createProxy(
            HostService::class.java
        )
    }


    fun loadFromDb() {
        if (loaded) return
        // Double-checked so that concurrent callers subscribe only once.
        synchronized(this) {
            if (loaded) return
            loaded = true
        }

        logger.i(tag, "load ip strategy configs from db..")
        hostService.getHostEntities().observeOn(Scheduler.getInstance()).subscribe {
            if (it.isNotEmpty()) {
                // Entries are added or overwritten, never removed, so a host dropped from the
                // config keeps its last strategy; among duplicate hosts the later entry wins.
                it.forEach { host ->
                    hostStrategies[host.host] = host.strategy
                }
                logger.w(tag, "list of strategy is $hostStrategies")
                // A sync requested before the configs were loaded runs now
                if (pendingSync) {
                    syncLocalHosts()
                }
            }
        }
    }

    override fun getStrategy(host: String, syncLocal: Boolean): String {
        if (host.isBlank()) return "default"

        if (syncLocal) {
            syncLocalHosts()
        }
        return hostStrategies[host] ?: "default"
    }

    fun syncLocalHosts(): Boolean {
        // Set first so a call made before any config is loaded stays pending; cleared only once
        // the update is requested.
        pendingSync = true
        if (hostStrategies.isEmpty()) {
            return false
        }
        logger.i(tag, "sync local hosts ip strategy..")
        pendingSync = false
        cloudConfigCtrl.checkUpdateNow()
        return true
    }

    // Weights are kept per IP together with the DNS component's key
    private fun toWeightKey(ip: String): Pair<String, String> {
        val dnsComponent = heyCenter.getComponent(DnsComponentKey::class.java)
        return Pair(ip, com.heytap.common.util.StringUtil.nonNull(dnsComponent?.key()))
    }

    override fun getWeight(ip: String): Int {
        val key = toWeightKey(ip)
        val weight = synchronized(ipWeights) {
            if (ipWeights.containsKey(key)) {
                ipWeights[key] ?: 0F
            } else {
                0F
            }
        }
        return weight.toInt()
    }

    override fun penalize(ip: String) {
        val key = toWeightKey(ip)
        synchronized(ipWeights) {
            val weight = if (ipWeights.containsKey(key)) {
                ipWeights[key] ?: 0F
            } else {
                0F
            }
            // Each failure subtracts 0.3 with no lower bound: from 0, three failures give about
            // -0.9 (weight 0 after truncation) and four give -1.2 (weight -1).
            ipWeights[key] = weight - 0.3F
        }
    }
}
