/*
 * Implements DnsCache with no behaviour beyond holding a HeyCenter and a logger read lazily from
 * it.
 */
package com.heytap.httpdns.webkit.extension.api

import com.heytap.nearx.taphttp.core.HeyCenter

class DnsCacheImpl(private val heyCenter: HeyCenter): DnsCache{

    private val logger by lazy { heyCenter.logger }

    companion object
}
