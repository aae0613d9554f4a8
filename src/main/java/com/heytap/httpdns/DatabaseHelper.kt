/*
 * Builds four SQLite tables at schema version 1 and maps their rows to ServerHostInfo, IpInfo
 * (through HttpDnsDao.newIpInfo), AddressInfo and DomainWhiteEntity objects. Each query method
 * turns any exception into null or an empty list. Each update method replaces one slice of a table
 * inside a single transaction: it deletes the rows for the key, inserts the new ones, then marks
 * success. An exception part way through therefore rolls back to the old rows. The white list can
 * also be appended to without a transaction, and hosts already present are ignored.
 */
package com.heytap.httpdns

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.heytap.common.bean.DnsType
import com.heytap.httpdns.dnsList.AddressInfo
import com.heytap.httpdns.serverHost.ServerHostInfo
import com.heytap.httpdns.whilteList.DomainWhiteEntity
import okhttp3.httpdns.IpInfo

/**
 * The DNS stack's database: the addresses kept per host, the addresses the DNS server gave, the
 * DNS server hosts of each preset host and the white list of hosts resolved through HTTP DNS.
 */
class DatabaseHelper(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {

    companion object {
        private const val SERVER_HOST = "server_host"
        private const val WHITE_LIST = "white_list"
        private const val ADDRESS_INFO = "address_info"
        private const val DNS_IP = "dns_ip"
        /**
         * This order fixes the cursor indexes read in queryServerHosts: index 0 is preset_host and
         * index 6 is expired_at. Reordering the array without changing those reads swaps fields.
         */
        private val SERVER_HOST_COLUMNS =
            arrayOf("preset_host", "ip_type", "host", "scheme", "port", "weight", "expired_at")
    }

    /**
     * Runs only when the database file is first created. Only white_list has a key, so the other
     * tables accept duplicate rows; the update methods clear the matching rows before inserting.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE $SERVER_HOST (preset_host TEXT, ip_type TEXT, host TEXT, scheme TEXT," +
                    " port INTEGER, weight INTEGER, expired_at INTEGER)"
        )
        db.execSQL("CREATE TABLE $WHITE_LIST (host TEXT PRIMARY KEY)")
        db.execSQL("CREATE TABLE $ADDRESS_INFO (host TEXT, dns_type INTEGER, carrier TEXT, lately_ip TEXT)")
        // ttl holds seconds, while expire holds absolute milliseconds computed in parseLine as now
        // + ttl * 1000. For example, ttl 600 read at 1,000,000 ms stores expire 1,600,000.
        db.execSQL("CREATE TABLE $DNS_IP (host TEXT, carrier TEXT, ip TEXT, ttl INTEGER, dn_unit TEXT, expire INTEGER)")
    }

    /**
     * Reads lately_ip from the first row that matches host, DNS type and carrier, or returns null
     * when none matches. The DNS type's numeric value is passed as text, like every selection
     * argument.
     */
    fun queryAddressInfo(host: String, dnsType: DnsType, carrier: String): AddressInfo? {
        return try {
            readableDatabase.query(
                ADDRESS_INFO, arrayOf("lately_ip"), "host = ? AND dns_type = ? AND carrier = ?",
                arrayOf(host, dnsType.value.toString(), carrier), null, null, null
            ).use { c ->
                if (c.moveToFirst()) AddressInfo(host, dnsType, carrier).apply { latelyIp = c.getString(0) } else null
            }
        } catch (e: Exception) {
            // Any exception reads the same as no matching row, so callers cannot tell the two
            // apart.
            null
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun queryServerHosts(presetHost: String): List<ServerHostInfo>? =
        queryServerHosts("preset_host = ?", arrayOf(presetHost))

    fun queryAllServerHosts(): List<ServerHostInfo>? = queryServerHosts(null, null)

    private fun queryServerHosts(selection: String?, args: Array<String>?): List<ServerHostInfo>? {
        return try {
            readableDatabase.query(SERVER_HOST, SERVER_HOST_COLUMNS, selection, args, null, null, null).use { c ->
                val list = ArrayList<ServerHostInfo>()
                while (c.moveToNext()) {
                    // preset_host and ip_type go to the constructor, and the rest are set
                    // afterwards. An ipType saved as null comes back as the empty string, because
                    // updateServerHosts stores it that way.
                    list.add(ServerHostInfo(c.getString(0), c.getString(1)).apply {
                        host = c.getString(2)
                        scheme = c.getString(3)
                        port = c.getInt(4)
                        weight = c.getInt(5)
                        expiredAt = c.getLong(6)
                    })
                }
                list
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Replaces the server hosts kept for the preset host and IP type.
     */
    fun updateServerHosts(presetHost: String, ipType: String?, hosts: List<ServerHostInfo>) {
        // The delete and the inserts share one transaction. An exception before
        // setTransactionSuccessful rolls back the delete too, so the old rows for this preset host
        // stay.
        val db = writableDatabase
        db.beginTransaction()
        try {
            // Rows of other preset hosts or IP types are untouched; an empty hosts list just
            // clears this slice.
            db.delete(SERVER_HOST, "preset_host = ? AND ip_type = ?", arrayOf(presetHost, ipType ?: ""))
            hosts.forEach {
                db.insert(SERVER_HOST, null, ContentValues().apply {
                    put("preset_host", presetHost)
                    put("ip_type", ipType ?: "")
                    put("host", it.host)
                    put("scheme", it.scheme)
                    put("port", it.port)
                    put("weight", it.weight)
                    put("expired_at", it.expiredAt)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * The addresses the DNS server gave for the host on the carrier, expired ones included.
     */
    fun queryIpList(host: String, carrier: String): List<IpInfo> {
        return try {
            readableDatabase.query(
                DNS_IP, arrayOf("ip", "ttl", "dn_unit", "expire"), "host = ? AND carrier = ?",
                arrayOf(host, carrier), null, null, null
            ).use { c ->
                val list = ArrayList<IpInfo>()
                while (c.moveToNext()) {
                    // Stored rows are rebuilt through the same factory parseLine uses, so cached
                    // and fresh entries have one shape. Expired rows are included here, and
                    // HttpDnsDao.getIpList filters them out.
                    list.add(HttpDnsDao.newIpInfo(host, carrier, c.getString(0), c.getLong(1), c.getString(2), c.getLong(3)))
                }
                list
            }
        } catch (e: Exception) {
            // A failed read looks like no addresses, so DnsCombineLogic.lookup goes on to ask the
            // server.
            emptyList()
        }
    }

    /**
     * Replaces the addresses kept for the host on the carrier.
     */
    fun updateIpList(host: String, carrier: String, list: List<IpInfo>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.delete(DNS_IP, "host = ? AND carrier = ?", arrayOf(host, carrier))
            list.forEach {
                db.insert(DNS_IP, null, ContentValues().apply {
                    put("host", host)
                    put("carrier", carrier)
                    put("ip", it.ip)
                    put("ttl", it.ttl)
                    put("dn_unit", it.dnUnitSet)
                    put("expire", it.expire)
                })
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun getWhiteList(): List<DomainWhiteEntity> {
        return try {
            readableDatabase.query(WHITE_LIST, arrayOf("host"), null, null, null, null, null).use { c ->
                val list = ArrayList<DomainWhiteEntity>()
                while (c.moveToNext()) {
                    list.add(DomainWhiteEntity(c.getString(0)))
                }
                list
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /**
     * Replaces the whole white list.
     */
    fun updateWhiteList(list: List<DomainWhiteEntity>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            db.delete(WHITE_LIST, null, null)
            // CONFLICT_IGNORE on the host key stores a host repeated in the list only once.
            insert(db, list)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Adds hosts without removing any and runs outside a transaction. Each insert stands alone, so
     * an exception part way keeps the hosts already added.
     */
    fun insertWhiteList(list: List<DomainWhiteEntity>) {
        insert(writableDatabase, list)
    }

    private fun insert(db: SQLiteDatabase, list: List<DomainWhiteEntity>) {
        list.forEach {
            db.insertWithOnConflict(WHITE_LIST, null, ContentValues().apply { put("host", it.host) },
                SQLiteDatabase.CONFLICT_IGNORE)
        }
    }
}

typealias HttpDnsDatabase = DatabaseHelper
