/*
 * Implements DnsLogger with no behaviour beyond holding a HeyCenter and a lazily read logger.
 */
package com.heytap.httpdns.webkit.extension.api

import com.heytap.nearx.taphttp.core.HeyCenter

class DnsLoggerImpl(private val heyCenter: HeyCenter):DnsLogger{

    private val logger by lazy { heyCenter.logger }

    companion object
}
