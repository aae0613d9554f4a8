package com.heytap.httpdns

import android.content.Context
import com.heytap.common.Logger2
import com.heytap.common.bean.DnsType
import com.heytap.common.util.TimeUtil
import okhttp3.httpdns.IpInfo
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The HTTP DNS store of one process and app id: its database, and the addresses the DNS server
 * gave per host and carrier, held in memory and in the database until their ttl runs out.
 */
class HttpDnsDao private constructor(val database: DatabaseHelper, private val logger: Logger2) {

    private val ipLists = ConcurrentHashMap<String, List<IpInfo>>()

    /**
     * The host's addresses that have not expired yet; empty when none are left.
     */
    fun getIpList(host: String, carrier: String): List<IpInfo> {
        val now = TimeUtil.currentTimeMillis()
        val key = "$host|$carrier"
        val list = ipLists[key] ?: database.queryIpList(host, carrier).also { ipLists[key] = it }
        val valid = list.filter { it.expire > now }
        if (valid.size < list.size) {
            logger.d(TAG, "${list.size - valid.size} expired address(es) of $host dropped")
            ipLists[key] = valid
        }
        return valid
    }

    fun saveIpList(host: String, carrier: String, list: List<IpInfo>) {
        ipLists["$host|$carrier"] = list
        database.updateIpList(host, carrier, list)
    }

    companion object {
        private const val TAG = "HttpDnsDao"
        private val instances = ConcurrentHashMap<String, HttpDnsDao>()

        /**
         * One store per database: a secondary process (flag "push") and an app id suffix ("_42")
         * each get their own, e.g. "net_okhttp_v3_42_push.db".
         */
        fun getInstance(context: Context, logger: Logger2, processFlag: String?, suffix: String): HttpDnsDao {
            val name = "net_okhttp_v3$suffix" + (if (processFlag.isNullOrEmpty()) "" else "_$processFlag") + ".db"
            return instances.getOrPut(name) { HttpDnsDao(DatabaseHelper(context.applicationContext ?: context, name), logger) }
        }

        /**
         * An address the DNS server gave; ip is an address literal, so no lookup is made.
         */
        fun newIpInfo(host: String, carrier: String, ip: String, ttl: Long, unit: String, expire: Long): IpInfo {
            return IpInfo(host, DnsType.TYPE_HTTP.value, ttl, carrier, ip, 0, 0, unit, 0, 0, null, expire).apply {
                val address = InetAddress.getByName(ip)
                inetAddressList = CopyOnWriteArrayList(listOf(address))
                inetAddress = address
            }
        }
    }
}
