/*
 * Connects the strategy store to the HTTP stack. init registers this object for events, loads host
 * strategies through the per-product config manager and builds a reporter. registerInterceptors
 * adds a lookup interceptor that calls getHostStrategy and getHostWeight on each lookup.
 * Connection failures arrive through onEvent and penalize the failed IP, so later lookups weigh it
 * lower. Both fields stay null until init runs, and every reader falls back to a default
 * meanwhile.
 */
package com.heytap.ipswitcher

import app.instant.Call
import app.instant.EventListener
import com.heytap.common.Event
import com.heytap.ipswitcher.config.IpConfigManagerFactory
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.StatisticCallback
import java.net.InetSocketAddress

class IpSwitcherImpl : EventListener, IpSwitcher {
    @Volatile
    private var strategyStore: IpSwitcher.IpStrategyStore? = null

    @Volatile
    private var statReporter: StatReporter? = null

    override fun init(
        cloudConfigCtrl: com.heytap.nearx.cloudconfig.CloudConfigInstance,
        heytapCenter: HeyCenter,
        productId: String
    ) {
        // The listener is registered before either field is set, so a connection failure arriving
        // in between is dropped because both fields are still null.
        heytapCenter.registerEvent(this)
        val ipConfigMgr =
            IpConfigManagerFactory.getOrCreate(
                productId,
                heytapCenter,
                cloudConfigCtrl
            )
        ipConfigMgr.loadFromDb()
        strategyStore = ipConfigMgr
        val statisticCallback = heytapCenter.getComponent(StatisticCallback::class.java)
        statReporter = StatReporter(heytapCenter.context, HttpStatHelper.APP_CODE, statisticCallback, heytapCenter.logger)
    }

    override fun registerInterceptors(heytapCenter: HeyCenter) {
        heytapCenter.addLookupInterceptors(StrategyInterceptor(this, heytapCenter.logger))
    }

    fun getHostStrategy(hostName: String): String {
        return strategyStore?.getStrategy(hostName, false) ?: "default"
    }


    override fun onEvent(event: Event, call: Call, vararg obj: Any?) {
        when (event) {
            Event.CONNECTION_FAILED -> {
                if (obj.isEmpty() || obj[0] !is InetSocketAddress) return
                val address = obj[0] as InetSocketAddress
                // An address with no resolved InetAddress yields an empty IP, which is still
                // penalized and reported.
                val ip = address.address?.hostAddress ?: ""
                // A failed connection lowers the weight of that IP
                strategyStore?.penalize(ip)
                statReporter?.report(
                    "10002",
                    "host" to ((address.address)?.hostName ?: ""),
                    "address" to ip
                )
            }
        }
    }

    fun getStatReporter(): StatReporter? {
        return statReporter
    }

    fun getHostWeight(address: String): Int {
        if (address.isEmpty()) return 0
        return strategyStore?.getWeight(address) ?: 0
    }
}
