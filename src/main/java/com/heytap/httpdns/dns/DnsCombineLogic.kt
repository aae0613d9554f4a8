/*
 * Resolves hosts to addresses. lookup serves unexpired entries from the DAO and asks the DNS
 * server through the ServerHostClient only when none remain, saving a non-empty answer. request
 * builds that call's headers and parameters, and its parser turns each body line into an IpInfo
 * through parseLine. resolve wraps lookup for a URL and also picks out a DNS unit.
 */
package com.heytap.httpdns.dns

import app.instant.ClientIdProvider
import com.heytap.common.util.IpUtil
import com.heytap.common.util.TimeUtil
import com.heytap.common.util.orDefault
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.env.DeviceConfig
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.serverHost.DnsServerHost
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerHostClient
import com.heytap.nearx.taphttp.core.HeyCenter
import okhttp3.httpdns.IpInfo
import java.net.URL

/**
 * Resolves hosts through the HTTP DNS server. A host's addresses are served from the DAO while
 * their ttl holds; otherwise the server is asked and the DAO keeps its answer.
 */
class DnsCombineLogic(
    private val center: HeyCenter,
    private val deviceConfig: DeviceConfig,
    private val deviceResource: DeviceResource,
    private val dao: HttpDnsDao,
    private val client: ServerHostClient
) {

    companion object {
        private const val TAG = "DnsCombineLogic"
    }

    private val logger by lazy { deviceResource.logger() }

    /**
     * The DNS unit the server placed the host in (null when none), and the host's addresses.
     */
    fun resolve(url: URL): Pair<String?, List<IpInfo>?> {
        val port = if (url.port != -1) url.port else url.defaultPort
        val ipList = lookup(url.host, port, url.protocol)
        // The unit is taken from the first entry with a non-empty unit. If the list is empty or
        // every unit is empty, it is null.
        return ipList.firstOrNull { it.dnUnitSet.isNotEmpty() }?.dnUnitSet to ipList
    }

    fun lookup(host: String, port: Int, scheme: String): List<IpInfo> {
        val carrier = deviceResource.deviceInfo().carrierName().orDefault()
        val cached = dao.getIpList(host, carrier)
        val ipList = if (cached.isNotEmpty()) {
            cached
        } else {
            val fetched = client.fetch(request(host, scheme, carrier)).orEmpty()
            // An empty answer is not saved, so the next lookup asks the server again.
            if (fetched.isNotEmpty()) {
                dao.saveIpList(host, carrier, fetched)
            }
            fetched
        }
        // Cached IpInfo objects are the same ones the DAO holds in memory, so the port set here
        // stays on them until the next lookup sets it again.
        ipList.forEach { it.port = port }
        if (deviceConfig.debug) {
            logger.d(TAG, "lookup $host ${if (cached.isNotEmpty()) "from cache" else "from server"}: ${ipList.map { it.ip }}")
        }
        return ipList
    }

    private fun request(host: String, scheme: String, carrier: String): DnsServerRequest<List<IpInfo>> {
        // A copy of the center's headers, so adding Device-Id and Client-Id leaves the center's
        // own map unchanged.
        val headers = HashMap(center.requestHeaders(DnsServerHost.DnsList.path()))
        headers["Device-Id"] = deviceConfig.deviceId
        center.getComponent(ClientIdProvider::class.java)?.let { headers["Client-Id"] = it.getClientId() }
        val request = DnsServerRequest<List<IpInfo>>(DnsServerHost.DnsList.path(), true, headers)
        request.params["host"] = host
        request.params["region"] = deviceConfig.region
        request.params["scheme"] = scheme
        request.checkResult { !it.isNullOrEmpty() }
        return request.parse { result ->
            if (result?.isSuccess() == true) {
                // Each trimmed line goes through parseLine, and rejected lines are dropped. A
                // successful body with no valid line gives an empty list, not null.
                result.body().orEmpty().lines().mapNotNull { parseLine(host, carrier, it.trim()) }
            } else {
                logger.warn(TAG, "lookup of $host failed: ${result?.message()}")
                null
            }
        }
    }

    /**
     * One "ip,ttl[,unit]" line; a line with no valid ip or no positive ttl is skipped.
     */
    private fun parseLine(host: String, carrier: String, line: String): IpInfo? {
        val parts = line.split(",")
        // An empty line splits into one empty part, so parts[0] always exists, and such a line is
        // then rejected for lacking a ttl.
        val ip = parts[0].trim()
        val ttl = parts.getOrNull(1)?.trim()?.toLongOrNull() ?: return null
        if (!IpUtil.isValidIp(ip) || ttl <= 0) {
            return null
        }
        val unit = parts.getOrNull(2)?.trim().orDefault()
        return HttpDnsDao.newIpInfo(host, carrier, ip, ttl, unit, TimeUtil.currentTimeMillis() + ttl * 1000)
    }
}
