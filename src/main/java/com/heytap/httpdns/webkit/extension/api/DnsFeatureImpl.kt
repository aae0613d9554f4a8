/*
 * Implements DnsFeature with no behaviour beyond holding a HeyCenter and a logger read lazily from
 * it.
 */
package com.heytap.httpdns.webkit.extension.api

import com.heytap.nearx.taphttp.core.HeyCenter

class DnsFeatureImpl(private val heyCenter: HeyCenter): DnsFeature {

    private val logger by lazy { heyCenter.logger }

    companion object
}
