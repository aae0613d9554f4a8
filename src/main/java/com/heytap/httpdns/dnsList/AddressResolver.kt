/*
 * Looks up the HTTP DNS address record for a host on the device's current carrier. The lookup goes
 * through one cache shared by every AddressResolver, and the database query is supplied to that
 * cache as its loader.
 */
package com.heytap.httpdns.dnsList

import com.heytap.common.HeyUnionCache
import com.heytap.common.bean.DnsType
import com.heytap.common.util.StringUtil
import com.heytap.httpdns.HttpDnsDatabase
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.HttpDnsConfig
import java.util.concurrent.ExecutorService
import kotlin.jvm.Volatile

class AddressResolver(
    private val dnsConfig: HttpDnsConfig,
    private val deviceResource: DeviceResource,
    private val database: HttpDnsDatabase
) {

    companion object {

        @Volatile
        private var sharedAddressCache: HeyUnionCache<AddressInfo>? = null

        /**
         * Double-checked locking under the class lock creates the cache once; the executor from
         * the first call is kept and later ones are ignored.
         */
        fun initCache(executor: ExecutorService): HeyUnionCache<AddressInfo> {
            if (sharedAddressCache == null) {
                synchronized(AddressResolver::class.java) {
                    if (sharedAddressCache == null) {
                        sharedAddressCache = HeyUnionCache.create(
                            executor
                        )
                    }
                }
            }
            return sharedAddressCache!!
        }
    }

    private val cacheLazy = lazy { initCache(deviceResource.ioExecutor()) }

    private val deviceInfoLazy = lazy { deviceResource.deviceInfo() }

    fun getDeviceResource(): DeviceResource = deviceResource

    fun getDatabase(): HttpDnsDatabase = database

    fun buildCacheKey(host: String, carrier: String?): String {
        // A blank suffix becomes "-1" and a null carrier is written as "null", so host "a.com",
        // carrier "cm" and a blank suffix give "a.comcm-1".
        return "$host$carrier${dnsConfig.keySuffix.ifBlank { "-1" }}"
    }

    fun getAddressInfo(host: String): AddressInfo? {
        val carrier = getDeviceInfo().carrierName()
        val key = buildCacheKey(host, carrier)
        // A missing row gives an empty list, so load() yields nothing and the method returns null.
        return getCache().fromDatabase {
            val info = getDatabase().queryAddressInfo(
                host,
                DnsType.TYPE_HTTP,
                StringUtil.format(carrier)
            ) ?: return@fromDatabase emptyList()
            return@fromDatabase listOf(info)
        }.withKey(key).load().firstOrNull()
    }

    private fun getDeviceInfo() = deviceInfoLazy.value

    fun getCache(): HeyUnionCache<AddressInfo> = cacheLazy.value

}
