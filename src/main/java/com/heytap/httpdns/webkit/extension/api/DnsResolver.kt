/*
 * Defines the contract for turning a host name into a list of DnsInfo2 entries.
 */
package com.heytap.httpdns.webkit.extension.api

import java.net.UnknownHostException

interface DnsResolver  {

    @Throws(UnknownHostException::class)
    fun lookup(host: String): List<DnsInfo2>
}
