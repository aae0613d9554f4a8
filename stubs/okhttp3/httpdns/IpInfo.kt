package okhttp3.httpdns

import java.net.InetAddress
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for IpInfo of the platform's HTTP-DNS extension to OkHttp: one address record that
 * DNS gave for a host (its type, time to live, carrier, port, weight, unit set and failure
 * record) with the resolved addresses, the first of which is the one to use.
 */
class IpInfo(
    var host: String,
    var dnsType: Int,
    var ttl: Long,
    var carrier: String,
    var ip: String,
    var port: Int,
    var weight: Int,
    var dnUnitSet: String,
    var failCount: Int,
    var failTime: Long,
    var failMsg: String?,
    var expire: Long
) {
    var inetAddressList: CopyOnWriteArrayList<InetAddress>? = null
    var inetAddress: InetAddress? = null
}
