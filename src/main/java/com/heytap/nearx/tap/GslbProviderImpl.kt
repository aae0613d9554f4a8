package com.heytap.nearx.tap

import app.instant.RequestHeaderHandler
import com.heytap.nearx.taphttp.core.HeyCenter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The GSLB values of one product from cloud config: a request whose url starts with an entity's
 * url carries its value in the GSLB header.
 */
class GslbProviderImpl : RequestHeaderHandler {
    @Volatile
    private var gslbList: List<GslbEntity> = emptyList()

    private val registered = AtomicBoolean(false)

    /**
     * Replaces the values; the first update adds this product's header to the center's requests.
     */
    fun updateGslb(gslbList: List<GslbEntity>, center: HeyCenter) {
        this.gslbList = gslbList.filter { it.url.isNotEmpty() && it.gslbValue.isNotEmpty() }
        if (registered.compareAndSet(false, true)) {
            center.addRequestHeaderHandle(this)
        }
    }

    override fun requestHeaders(url: String): Map<String, String> {
        val entity = gslbList.firstOrNull { url.startsWith(it.url) } ?: return emptyMap()
        return mapOf("GSLB" to entity.gslbValue)
    }
}
