package com.heytap.common.iinterface

import com.heytap.nearx.net.NetRequest
import com.heytap.nearx.net.NetResponse
import java.io.IOException

/**
 * Sends the DNS stack's own requests.
 */
interface IRequestHandler {
    @Throws(IOException::class)
    fun doRequest(request: NetRequest): NetResponse
}
