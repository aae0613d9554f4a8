/*
 * Resolves and refreshes the list of HTTP DNS server hosts for a preset host. getServerHosts reads
 * records through a union cache backed by the database, and parseResult sorts them by match,
 * validity and expiry. It then adds their hosts to WhiteHttpPolicy and returns fresh records at
 * once. Otherwise refreshIfExpired checks a per-host deadline in SharedPreferences and schedules
 * fetchServerHosts on the IO executor, and inFlightHosts allows one fetch per host at a time. A
 * successful fetch parses the body line by line, writes the records to the cache store and the
 * database, and resets the deadline.
 */
package com.heytap.httpdns.serverHost

import android.content.SharedPreferences
import com.heytap.common.HeyUnionCache
import com.heytap.common.Logger
import com.heytap.common.bean.CacheResult
import com.heytap.common.iinterface.IDevice
import com.heytap.common.iinterface.IPackageInfo
import com.heytap.common.iinterface.IRequestHandler
import com.heytap.common.util.TimeUtil
import com.heytap.common.util.orDefault
import com.heytap.httpdns.DatabaseHelper
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.env.WhiteHttpPolicy
import com.heytap.nearx.net.HttpRequest
import com.heytap.nearx.net.NetRequest
import com.heytap.nearx.net.NetResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

class ServerHostManager(
    private val envariant: EnvironmentVariant,
    private val dnsConfig: HttpDnsConfig,
    private val deviceResource: DeviceResource,
    internal val databaseHelper: DatabaseHelper,
    private val statHelper: HttpStatHelper?
) {

    private val spConfig: SharedPreferences
            by lazy { deviceResource.sharedPreferences() }

    private val logger: Logger by lazy { deviceResource.logger() }

    private val deviceInfo: IDevice by lazy { deviceResource.deviceInfo() }

    /**
     * fetchServerHosts puts fresh lists into this cache's store under the preset host key, and
     * getServerHosts loads through it with the database query as its source.
     */
    val cacheLoader: HeyUnionCache<ServerHostInfo> by lazy { HeyUnionCache.create<ServerHostInfo>() }

    /**
     * Preset hosts whose fetch is under way; add returning false is what makes refreshHostIfIdle
     * skip a second concurrent fetch for the same host.
     */
    private val inFlightHosts = CopyOnWriteArraySet<String>()

    companion object {
        // Used for all three timeouts of the server host request.
        private var requestTimeout = 3 * 1000
    }

    /**
     * A missing deadline reads as 0, so the first call for a host schedules a refresh; the IP type
     * is read on the calling thread before the work is handed off.
     */
    private fun refreshIfExpired(host: String) {
        val expired = spConfig.getLong("server_host.expired_at" + host, 0)
        if (expired < TimeUtil.currentTimeMillis()) {
            val ip = deviceInfo.ipType()
            deviceResource.ioExecutor().execute { refreshHostIfIdle(host, ip) }
        }
    }

    fun getServerHosts(presetHost: String?): List<ServerHostInfo>? {
        // A null or empty preset host gives null without touching the cache or the network.
        if (presetHost.isNullOrEmpty()) {
            return null
        }
        val bean = parseResult(
            presetHost,
            deviceInfo.ipType().orDefault(),
            cacheLoader.fromDatabase {
                databaseHelper.queryServerHosts(presetHost) ?: emptyList()
            }.withKey(presetHost).load().toMutableList()
        )
        val hosts = bean.data?.map { it.host }
        hosts?.distinct()?.toList()?.let {
            if (it.isNotEmpty()){
                WhiteHttpPolicy.addAll(it)
            }
        }
        val httpHosts = bean.data?.filter { it.scheme != "https" }?.map{
            it.presetHost.replace("http://","")
        }
        httpHosts?.let{
            if (it.isNotEmpty()){
                WhiteHttpPolicy.addAll(it)
            }
        }
        logger.debug(
            "DnsServerHost.Manager",
            "get ip list $presetHost from cache:${bean.data},$bean"
        )
        // A fresh, non-empty list is returned without scheduling a refresh, except that any host
        // containing '-' makes the result null.
        if (!bean.isExpired) {
            val list = bean.data
            if (!list.isNullOrEmpty()) {
                for (item in list) {
                    if (item.host.contains("-")) {
                        return null
                    }
                }
                return bean.data
            }
        }
        // Reached only when the list is expired, empty or absent; the refresh runs in the
        // background and this call does not wait for it.
        refreshIfExpired(presetHost)

        // Null data or an empty list gives null; expired data is still returned as a stale answer
        // unless a host contains '-'.
        bean.data?:return null
        bean.data?.let {
            if (it.isEmpty()) {
                return null
            } else if (bean.isExpired) {
                for (item in it) {
                    if (item.host.contains("-")) {
                        return null
                    }
                }
            }
        }
        return bean.data
    }

    /**
     * Keeps only records matching host and IP type. Invalid ones are removed from the passed list,
     * and the rest are split into expired and fresh. Fresh records win: with A fresh and B
     * expired, data is [A] and isExpired is false. With no fresh records, the expired list is used
     * with isExpired true, even if it is empty. Null or empty input leaves the result as
     * constructed.
     */
    private fun parseResult(host: String, iPType: String, serverHostInfos: MutableList<ServerHostInfo>?): CacheResult<ServerHostInfo> {
        val bean = CacheResult<ServerHostInfo>()
        if (!serverHostInfos.isNullOrEmpty()) {
            val list = arrayListOf<ServerHostInfo>()
            val expiredList = arrayListOf<ServerHostInfo>()
            val expireList = arrayListOf<ServerHostInfo>()
            serverHostInfos.forEach {
                if (it.isMatched(host, iPType)) {
                    if (!it.isValid()) {
                        expireList.add(it)
                    } else if (it.isExpired()) {
                        expiredList.add(it)
                    } else {
                        list.add(it)
                    }
                }
            }
//     remove
            expireList.forEach {
                serverHostInfos.remove(it)
            }
            if (list.isNotEmpty()) {
                bean.data = list//有效备用
                bean.isExpired = false
            } else {
                bean.data = expiredList
                bean.isExpired = true
            }
        }
        return bean
    }

    /**
     * Runs on the IO executor; the finally block clears the marker even if the fetch throws, so a
     * later call can retry.
     */
    private fun refreshHostIfIdle(host: String, ip: String?) {
        if (inFlightHosts.add(host)) {
            try {
                fetchServerHosts(host, ip)
            } finally {
                inFlightHosts.remove(host)
            }
        }
    }

    /**
     * Builds the request and sends it through the IRequestHandler service, then on success turns
     * each body line into a record. Returns the parsed list, or null on failure, on an empty body
     * or when no line is valid.
     */
    private fun fetchServerHosts(host: String, ip: String?): List<ServerHostInfo>? {
        val url = DnsServerHost.serverUrl(envariant) + DnsServerHost.ServerHostPath.path() + "?region=${envariant.region()}"
        val builder = HttpRequest.Builder().url(url)
        builder.timeouts(requestTimeout, requestTimeout, requestTimeout)
        builder.header("Connection", "Close")
        builder.header(DnsServerHost.ExtraHeader.name(), DnsServerHost.ExtraHeader.value())
        // The non-null assertion throws if no IPackageInfo service is registered.
        val handler = HeyCenter.getService(IPackageInfo::class.java)!!
        builder.header("Package-Name", handler.packageName())
        // The prefix check ignores case.
        if (host.startsWith("https:", true)) {
            builder.header("forceHttps", "1")
        }
        logger.debug("DnsServerHost.Manager", "request host server. url:$url ,header:${builder.headers()}")
        var debugPort: Int? = null//debug

        // Any exception from sending or parsing becomes a failed response carrying the exception
        // text, so the code below handles one result shape.
        val resultBean = try {
            val httpResponse = builder.build().sendRequest()
            val headers = httpResponse.headers()
            // A numeric debug port header replaces every parsed port, but only outside production.
            val debug = headers["httpdns_debug_port"]
            if (debug != null) {
                debugPort = debug.toIntOrNull()
            }
            ServerHostResult.from("DnsServerHost.Manager", url, httpResponse, true, envariant, logger)
        } catch (e: Exception) {
            logger.error("DnsServerHost.Client", "request server ip failed", e)
            ServerHostResponse(false, null, e.toString())
        }
        if (resultBean.isSuccess()) {
            reportSuccess(DnsServerHost.ServerHostPath.path(), "", resultBean.message().orDefault())
            val body = resultBean.body()
            if (!body.isNullOrEmpty()) {
                // The deadline is first set five minutes ahead. If any line parses, it is then
                // replaced by the earliest expiry found.
                val now = TimeUtil.currentTimeMillis()
                // Update the server host expire time.
                spConfig.edit().putLong(
                    "server_host.expired_at" + host,
                    now + 5 * 60 * 1000//5 min
                ).apply()
                val serverHostInfos = mutableListOf<ServerHostInfo>()
                var expiredAt = Long.MAX_VALUE
                // Lines are split on LF or CRLF; lines that do not parse or are invalid are
                // skipped.
                body.split(Regex("\\r?\\n")).forEach {
                    parseServerHost(host, iPType = ip.orDefault(), it)?.let { serverHostInfo ->
                        if (serverHostInfo.isValid()) {
                            if (!envariant.isProduction() && debugPort != null) {
                                serverHostInfo.port = debugPort.orDefault()
                            }
                            serverHostInfos.add(serverHostInfo)
                            if (expiredAt > serverHostInfo.expiredAt) {
                                expiredAt = serverHostInfo.expiredAt
                            }
                        }
                    }
                }
                if (serverHostInfos.isNotEmpty()) {
                    // Records are stored before the deadline is recomputed across all stored
                    // hosts. For example, with new TTLs of 3600 s and some stored record 60 s from
                    // expiry, the refresh deadline becomes now plus 60 s.
                    cacheLoader.cacheStore().put(host, serverHostInfos)
                    databaseHelper.updateServerHosts(host, ip, serverHostInfos)
                    val cacheHostList = databaseHelper.queryAllServerHosts()
                    cacheHostList?.forEach {
                        if (it.expiredAt < expiredAt) {
                            expiredAt = it.expiredAt
                        }
                    }
                    if (expiredAt != Long.MAX_VALUE) {
                        spConfig.edit().putLong("server_host.expired_at" + host, expiredAt).apply()
                    }
                    return serverHostInfos
                }

            } else {
                logger.info(
                    "DnsServerHost.Manager",
                    "updateServerHostThread success but body empty. msg:${resultBean.message().orDefault()}"
                )
            }
        } else {
            reportFailure(DnsServerHost.ServerHostPath.path(), "", resultBean.message().orDefault())

            logger.warn(
                "DnsServerHost.Manager",
                "updateServerHostThread failed. msg:${resultBean.message().orDefault()}"
            )
        }
        return null
    }

    /**
     * Both reports send an empty IP, plus the region, network type and app id of the current
     * environment.
     */
    private fun reportFailure(serverHost: String, ip: String, msg: String?) {
        statHelper?.reportHttpDns(
            false,
            serverHost,
            ip,
            envariant.region(),
            deviceResource.deviceInfo().networkType(),
            dnsConfig.appId(),
            msg
        )
    }

    private fun reportSuccess(serverHost: String, ip: String, msg: String?) {
        statHelper?.reportHttpDns(
            true,
            serverHost,
            ip,
            envariant.region(),
            deviceResource.deviceInfo().networkType(),
            dnsConfig.appId(),
            msg
        )
    }

    /**
     * Expects "host,ttl,scheme" with ttl in seconds and scheme 1 for https, anything else http.
     * For example, "a.com,60,1" gives https on port 443, expiring 60 s from now, with weight 1.
     * Trailing empty fields are dropped first, so "a.com,60," has two parts and gives null. So do
     * non-numeric values and a ttl of zero or below.
     */
    private fun parseServerHost(
        hostName: String,
        iPType: String?,
        spec: String
    ): ServerHostInfo? {
        if (spec.isEmpty()) {
            return null
        }
        val parts = spec.split(",".toRegex()).dropLastWhile { it.isEmpty() }
        if (parts.size < 3) {
            return null
        }
        val serverHostInfo = ServerHostInfo(hostName, iPType)
        serverHostInfo.host = parts[0]
        try {
            val ttl = parts[1].toInt()
            if (ttl <= 0) {
                return null
            }
            val expiredAt = TimeUtil.currentTimeMillis() + ttl * 1000L
            serverHostInfo.expiredAt = expiredAt
            serverHostInfo.scheme = if (parts[2].toInt() == 1) "https" else "http"
        } catch (e: Throwable) {
            return null
        }

        serverHostInfo.port = if ("https" == serverHostInfo.scheme) 443 else 80
        serverHostInfo.weight = 1
        return serverHostInfo
    }

    /**
     * The request handler service is cast without a null check, and an IOException propagates to
     * the catch in fetchServerHosts.
     */
    @Throws(IOException::class)
    fun NetRequest.sendRequest(): NetResponse {
        return (HeyCenter.getService(IRequestHandler::class.java) as IRequestHandler)
            .doRequest(this)
    }


}
