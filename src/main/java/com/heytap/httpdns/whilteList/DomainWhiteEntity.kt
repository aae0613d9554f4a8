package com.heytap.httpdns.whilteList

/**
 * A host that is resolved through HTTP DNS.
 */
class DomainWhiteEntity(val host: String) {
    override fun toString() = host
}
