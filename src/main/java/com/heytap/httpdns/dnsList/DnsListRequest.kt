package com.heytap.httpdns.dnsList

/**
 * A lookup of a host's address list, with the values to put on its DNS request.
 */
class DnsListRequest(val host: String) {
    val options = HashMap<String, Any>()
}
