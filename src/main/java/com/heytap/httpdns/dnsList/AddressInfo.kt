package com.heytap.httpdns.dnsList

import com.heytap.common.bean.DnsType

/**
 * What is kept about a host's addresses for one carrier: how they were resolved and the ip used
 * last, which is cleared when the host's entry changes.
 */
class AddressInfo(val host: String, val dnsType: DnsType, val carrier: String) {
    var latelyIp: String? = null
}
