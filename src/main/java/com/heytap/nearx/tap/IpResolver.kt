package com.heytap.nearx.tap

import com.heytap.common.bean.ServerInfo
import com.heytap.nearx.okhttp3.Request

/**
 * Tells which address a request went to.
 */
object IpResolver {
    /**
     * The ip a request to an address named; null for a request sent by its domain.
     */
    fun resolveIp(request: Request): String? = request.tag(ServerInfo::class.java)?.serverIp()
}
