/*
 * Resolves a host through HeyCenter's lookup and flattens the returned IpInfo records into
 * DnsInfo2 entries. lookup wraps the host in a DnsListRequest and passes it to resolve. resolve
 * asks heyCenter for records, logs the outcome, and adds one DnsInfo2 for each address of each
 * record, carrying that record's ttl, weight and port. A null or empty result gives an empty list.
 */
package com.heytap.httpdns.webkit.extension.api

import com.heytap.common.util.IpUtil
import com.heytap.httpdns.dnsList.DnsListRequest
import com.heytap.nearx.taphttp.core.HeyCenter
import okhttp3.httpdns.IpInfo
import java.net.UnknownHostException

class NearXDnsResolver(private val heyCenter: HeyCenter) : DnsResolver {

    private val logger by lazy { heyCenter.logger }

    @Throws(UnknownHostException::class)
    override fun lookup(host: String): List<DnsInfo2> {
        return resolve(
            DnsListRequest(host)
        )
    }

    @Throws(UnknownHostException::class)
    private fun resolve(request: DnsListRequest): List<DnsInfo2> {

        // If heyCenter calls this fallback lambda, it only logs and returns an empty list, so no
        // local addresses get added.
        val resultIpList: List<IpInfo>? = heyCenter.lookup(request.host, request.options) {
            logger.i("DnsNearX", "fall back to local dns")
            emptyList()
        }

        return if (resultIpList.isNullOrEmpty()) {
            logger.i("DnsNearX", "http dns lookup is empty")
            emptyList()
        } else {
            logger.i("DnsNearX", "http dns lookup size: " + resultIpList.size)
            val dnsList = ArrayList<DnsInfo2>()
            resultIpList.forEach { ipInfo ->
                val ttl = if (IpUtil.isValidIp(ipInfo.ip)) ipInfo.ttl else 0L
                ipInfo.inetAddressList?.forEach { inetAddress ->
                    inetAddress.hostAddress?.let {
                        dnsList.add(
                            DnsInfo2(
                                ip = it,
                                ttl = ttl,
                                weight = ipInfo.weight,
                                port = ipInfo.port
                            )
                        )
                    }
                }
            }
            dnsList
        }
    }

    companion object
}
