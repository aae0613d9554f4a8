/*
 * Post-processes DNS lookup results by host strategy. intercept lets the chain resolve first, then
 * asks IpSwitcherImpl for the host's strategy and per-IP weights and picks an AddressSorter for
 * that strategy. Only entries whose addresses the sorter leaves non-empty are kept, each as a
 * copy. The response is rebuilt with code 100, or 120 when the strategy is empty or no usable
 * address remains.
 */
package com.heytap.ipswitcher

import app.instant.AddressSorter
import app.instant.api.Interceptor
import com.heytap.common.Logger
import com.heytap.common.util.applyWeights
import okhttp3.httpdns.IpInfo
import java.net.UnknownHostException
import java.util.concurrent.CopyOnWriteArrayList

class StrategyInterceptor(
    val ipSwitcherCenter: IpSwitcherImpl,
    private val logger: Logger?
) : Interceptor {
    private val TAG = "StrategyInterceptor"

    // Result code used when no strategy or no usable address is found
    private val missStrategyCode = 120

    @Throws(UnknownHostException::class)
    override fun intercept(chain: Interceptor.Chain): com.heytap.common.bean.DnsResponse {
        val request = chain.request()
        val response = chain.proceed(request)
        val hostName = request.url.host
        val strategy = ipSwitcherCenter.getHostStrategy(hostName)
        var returnCode = 100
        // getHostStrategy returns "default" for unknown hosts, so an empty strategy means a stored
        // entry whose strategy string is itself empty.
        if (strategy.isEmpty()) {
            returnCode = missStrategyCode
            ipSwitcherCenter.getStatReporter()?.report("strategy_unknown", "host" to hostName, "strategy" to strategy)
        }
        val addressSorter = AddressSorter.Kind.forStrategy(strategy)
        logger?.i(TAG, "the strategy of host $hostName is $strategy ${if (returnCode == missStrategyCode) ",strategy miss match" else " "}")
        val ipInfos = response.ipList
        if (ipInfos.isNullOrEmpty()) {
            returnCode = missStrategyCode
            logger?.i(TAG, "unavailable host:$hostName, cannot get any ip address")
        } else {
            logger?.i(TAG, "before random weight: $ipInfos")
            // Weights come from getHostWeight, which truncates the stored float: after one failure
            // -0.3 gives 0, after four failures -1.2 gives -1.
            ipInfos.applyWeights { ipSwitcherCenter.getHostWeight(it) }
            logger?.i(TAG, "after random weight: $ipInfos")

        }
        // 过滤可用IP
        val availableIps = filterIps(ipInfos, addressSorter).toMutableList()
        // An empty lookup result also lands here, so it is logged twice and reported as
        // strategy_missed.
        if (availableIps.isEmpty()) {
            returnCode = missStrategyCode
            logger?.i(TAG, "unavailable host:$hostName, cannot get any ip address")
            ipSwitcherCenter.getStatReporter()
                ?.report("strategy_missed", "host" to hostName, "strategy" to strategy)
        }
        return response.newBuilder().setCode(returnCode).setAddressSorter(addressSorter).setIpList(availableIps).build()
    }

    private fun filterIps(
        ipInfos: List<IpInfo>,
        addressSorter: AddressSorter
    ): List<IpInfo> {
        val availableIpInfo = mutableListOf<IpInfo>()
        ipInfos.forEach {

            // Entries without an address list, or whose sorted result is null or empty, are
            // dropped.
            it.inetAddressList?.let { list ->
                val result = addressSorter.arrange(list)
                if (!result.isNullOrEmpty()) {
                    val info = copyIpInfo(it)
                    info.inetAddressList = CopyOnWriteArrayList(result)
                    // The first address of the sorted list becomes the entry's primary address.
                    info.inetAddress = result.first()
                    availableIpInfo.add(info)
                }
            }
        }
        return availableIpInfo
    }

    private fun copyIpInfo(ipInfo: IpInfo): IpInfo {
        return IpInfo(
            ipInfo.host,
            ipInfo.dnsType,
            ipInfo.ttl,
            ipInfo.carrier,
            ipInfo.ip,
            ipInfo.port,
            ipInfo.weight,
            ipInfo.dnUnitSet,
            ipInfo.failCount,
            ipInfo.failTime,
            ipInfo.failMsg,
            ipInfo.expire
        )
    }
}
