package com.heytap.httpdns.allnetHttpDns

import com.heytap.httpdns.dns.DnsCombineLogic
import okhttp3.httpdns.IpInfo

/**
 * Resolves hosts off the white list through the DNS server, once HttpDnsCore has enabled it;
 * until then every lookup answers null.
 */
object AllnetHttpDnsCall {
    @Volatile
    private var logic: DnsCombineLogic? = null

    fun setup(logic: DnsCombineLogic) {
        this.logic = logic
    }

    fun lookup(host: String, port: Int, plainHttp: Boolean): List<IpInfo>? {
        return logic?.lookup(host, port, if (plainHttp) "http" else "https")
    }
}
