/*
 * Keeps the domain white list in the database and in one shared cache entry, refills it from the
 * network, and stores the time of the last successful fetch in shared preferences. Lookups read
 * through the database loader. When the list is empty or has never been fetched, a lookup fires
 * the network loader, and a non-empty result rewrites the database and the timestamp. An atomic
 * flag lets only one fetch run at a time, on both the cache-driven path and fetchWhiteList. A
 * fetch counts as stale once a week has passed.
 */
package com.heytap.httpdns.whilteList

import app.instant.IdProvider
import com.heytap.common.HeyUnionCache
import com.heytap.common.util.ValueUtil
import com.heytap.common.util.TimeUtil
import com.heytap.httpdns.DatabaseHelper
import com.heytap.httpdns.HttpDns
import com.heytap.httpdns.dnsList.AddressResolver
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.DnsConfig
import com.heytap.httpdns.env.DnsEnv2
import com.heytap.httpdns.serverHost.DnsServerRequest
import com.heytap.httpdns.serverHost.ServerHostClient
import com.heytap.httpdns.serverHost.DnsServerHost
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

internal class WhiteDnsLogic(
    private val dnsEnv: DnsEnv2,
    private val dnsConfig: DnsConfig,
    val deviceResource: DeviceResource,
    val databaseHelper: DatabaseHelper,
    val dnsServiceClient: ServerHostClient,
    private val statHelper: HttpStatHelper?
) {

    companion object {
        private const val KEY_UPDATE_TIME = "dn_list_pull_time"
        /**
         * This is 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, the age at which isPullExpired reports
         * true.
         */
        private const val UPDATE_DURATION = 7 * 24 * 60 * 60 * 1000L
        private const val WHITE_LIST_CACHE_KEY = "white_domain_cache_key"
        private const val TAG = "WhiteDnsLogic"
        @Volatile
        private var cacheInstance: HeyUnionCache<DomainWhiteEntity>? = null

        /**
         * Double-checked locking gives one cache to every WhiteDnsLogic in the process. The first
         * caller's executor builds it, and executors passed later are ignored.
         */
        fun getInstance(executorService: ExecutorService): HeyUnionCache<DomainWhiteEntity> {
            if (cacheInstance == null) {
                synchronized(WhiteDnsLogic::class.java) {
                    if (cacheInstance == null) {
                        cacheInstance = HeyUnionCache.create(executorService)
                    }
                }
            }
            return cacheInstance!!
        }
    }

    private val logger by lazy { deviceResource.logger() }
    /**
     * Every instance resolves to the same process-wide cache, whichever instance created it first.
     */
    val cache by lazy { getInstance(deviceResource.ioExecutor()) }

    //App包名，作为请求头TAP-APP的值
    private val packageName by lazy {
        HeyCenter.getService(IdProvider::class.java)?.packageName().run { ValueUtil.nonNullString(this) }
    }
    private val whiteRequest by lazy {
        val req = DnsServerRequest<List<DomainWhiteEntity>>(
            DnsServerHost.WhiteList.path(), true,
            mapOf("TAP-APP" to packageName)
        )
        // The check passes only for a non-null, non-empty parsed list.
        req.checkResult {
            null != it && it.isNotEmpty()
        }
        // Success or failure is reported for every response. The body is then split on commas with
        // blank items dropped, so "a.com,,b.com" gives two entities. A null response parses to
        // null.
        req.parse {
            val success = it?.isSuccess() ?: false
            if (success) {
                reportSuccess(req.path(), "", it?.message())
            } else {
                reportFailure(req.path(), "", it?.message())
            }
            it?.body()?.split(",")?.filter { item -> item.isNotBlank() }?.map { item ->
                DomainWhiteEntity(item)
            }
        }
    }

    //从DB中获取
    private val databaseLoader by lazy {
        // This uses the same key as requestNetList, so database loads and network fetches share
        // one cache entry.
        cache.fromDatabase { databaseHelper.getWhiteList() }.withKey(WHITE_LIST_CACHE_KEY)
    }

    //从网络获取
    private val requestNetList by lazy {
        cache.fromNetwork {
            // If another fetch holds the flag, this returns an empty list at once instead of
            // waiting or sending a second request.
            if (whiteListRequesting.compareAndSet(false, true)) {
                logger.d(TAG, "send white list request.")
                val result = dnsServiceClient.fetch(whiteRequest)?.also {
                    // An empty result leaves the database and timestamp untouched, so the list
                    // stays expired and a later call will try again.
                    if (it.isNotEmpty()) {
                        databaseHelper.updateWhiteList(it)
                        saveUpdateTime()
                        logger.i(TAG, "get white list from net ,size is ${it.size},update time ${TimeUtil.formattedTime()}")
                    }
                } ?: emptyList()
                whiteListRequesting.set(false)
                result
            } else {
                logger.d(TAG, "has already request white ..")
                emptyList()
            }
        }.expireWhen {
            isPullExpired()
        }.withKey(WHITE_LIST_CACHE_KEY)
    }
    /**
     * This is shared by requestNetList and fetchWhiteList. The lazy loaders above only read it
     * when they run, after construction.
     */
    private val whiteListRequesting = AtomicBoolean(false)

    fun isForceLocalDns(host: String): Boolean {
        // The per-host flag defaults to false, so hosts that were never set resolve through the
        // white-list path.
        return deviceResource.sharedPreferences().getBoolean("gslb_force_local_dns_$host", false)
    }

    private fun reportFailure(dataId: String, errorIp: String, errorCode: String?) {
        statHelper?.reportHttpDns(
            false, dataId,
            errorIp,
            dnsEnv.envType(),
            deviceResource.deviceInfo().carrierName(), dnsConfig.countryCode(), errorCode
        )
    }

    private fun reportSuccess(dataId: String, errorIp: String, errorCode: String?) {
        statHelper?.reportHttpDns(
            true, dataId,
            errorIp,
            dnsEnv.envType(),
            deviceResource.deviceInfo().carrierName(), dnsConfig.countryCode(), errorCode
        )
    }

    fun refreshIfNeeded() {
        // A network refresh is forced when the database list is empty or the last pull is a week
        // old or older.
        if (databaseLoader.load().isEmpty() || isPullExpired()) {
            requestNetList.refresh()
        }
    }

    /**
     * The database is seeded only on first use, when it holds no entries and no fetch was ever
     * recorded. The update time is not set here, so isInWhiteList still sends a request
     * afterwards.
     */
    fun saveInnerWhiteList(whiteList: List<String>?) {
        if (whiteList != null) {
            val list = databaseHelper.getWhiteList()
            val lastUpdateTime = deviceResource.sharedPreferences().getLong(KEY_UPDATE_TIME, 0)
            if (list.isEmpty() && lastUpdateTime == 0L) {
                logger.i(TAG, "setInnerWhiteList:$whiteList")
                databaseHelper.updateWhiteList(whiteList.map { item -> DomainWhiteEntity(item) })
            }
        }
    }

    fun isInWhiteList(host: String): Boolean {
        val lastUpdateTime = deviceResource.sharedPreferences().getLong(KEY_UPDATE_TIME, 0)
        val list = databaseLoader.load().map { it.host }
        val contains = list.contains(host)
        if (contains) {
            logger.i(TAG, "host:$host hit cache ,last update time is $lastUpdateTime")
            // A hit on a list that was never fetched from the network, such as a seeded one, still
            // triggers a request.
            if (lastUpdateTime == 0L) {
                requestNetList.request()
            }
        } else {
            // A miss triggers a request only when the list was never fetched or is empty. A miss
            // on a fetched list just returns false and never refetches.
            if (lastUpdateTime == 0L || list.isEmpty()) {
                logger.i(
                    TAG,
                    "host:$host not hit cache，local size is " +
                            "${list.size},last update time is $lastUpdateTime and will send request "
                )
                requestNetList.request()
            } else {
                logger.i(TAG, "host:$host cache not hit ,last update time is $lastUpdateTime")
            }
        }
        return contains
    }

    @Synchronized
    fun isPullExpired(): Boolean {
        val lastUpdateTime = deviceResource.sharedPreferences().getLong(KEY_UPDATE_TIME, 0)
        // With no stored time, lastUpdateTime is 0 and the difference is the full current time, so
        // this reports expired. Saved at T and checked at T + 6 days, the age is 518,400,000 ms,
        // which is not expired.
        return TimeUtil.currentTimeMillis() - lastUpdateTime >= UPDATE_DURATION
    }

    fun fetchWhiteList(): Boolean {
        // This is a synchronous fetch that returns true only when a non-empty list arrives. Unlike
        // requestNetList, it also writes the shared cache entry directly and pushes the hosts to
        // HttpDns.
        val result = if (whiteListRequesting.compareAndSet(false, true)) {
            logger.i(TAG, "resend white list request.")
            val fetched = dnsServiceClient.fetch(whiteRequest)?.let {
                logger.i(TAG, "refresh white list from net ,size is ${it.size},update time ${TimeUtil.formattedTime()}")
                if (it.isNotEmpty()) {
                    databaseHelper.updateWhiteList(it)
                    saveUpdateTime()
                    cache.cacheStore().put(WHITE_LIST_CACHE_KEY, it)
                    HttpDns.updateWhiteHosts(it.map { it.host })
                    //reset corresponding dns cache's latelyIp
                    it.map { entity ->
                        val userAgent = deviceResource.deviceInfo().userAgent()
                        // The key uses the same format the address cache is read with. Clearing
                        // latelyIp on each matching entry keeps the next resolution of that host
                        // from reusing its last IP.
                        val cacheKey = buildCacheKey(entity.host, userAgent)
                        AddressResolver.initCache(deviceResource.ioExecutor()).cacheStore().get(cacheKey).map { info ->
                            info.latelyIp = null
                        }
                    }
                    true
                } else {
                    false
                }
            } ?: false
            whiteListRequesting.set(false)
            fetched
        } else false
        return result
    }

    //格式：host + userAgent + countryCode（为空时取-1）
    fun buildCacheKey(host: String, userAgent: String): String {
        val countryCode = dnsConfig.countryCode()
        // For example, host "a.com", user agent "ua" and a blank country code give "a.comua-1".
        return host + userAgent + (countryCode.takeIf { it.isNotBlank() } ?: "-1")
    }

    fun addToWhiteList(host: String) {
        // This writes the database and appends to the cached list but leaves the update time
        // alone, so expiry is unchanged.
        databaseHelper.insertWhiteList(listOf(DomainWhiteEntity(host)))
        val list = cache.cacheStore().get(WHITE_LIST_CACHE_KEY).toMutableList()
        list.add(DomainWhiteEntity(host))
        cache.cacheStore().put(WHITE_LIST_CACHE_KEY, list)
    }

    @Synchronized
    private fun saveUpdateTime() {
        // This shares the instance monitor with isPullExpired. apply updates the in-memory
        // preferences at once and writes to disk asynchronously.
        deviceResource.sharedPreferences().edit().putLong(KEY_UPDATE_TIME, TimeUtil.currentTimeMillis()).apply()
    }

}
