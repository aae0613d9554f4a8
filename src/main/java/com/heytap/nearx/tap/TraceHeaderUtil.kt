package com.heytap.nearx.tap

import com.heytap.nearx.okhttp3.Request

/**
 * Decides whether a traced request gets the trace headers.
 */
object TraceHeaderUtil {
    /**
     * Only when it does not carry a trace id already.
     */
    fun shouldAddHeaders(request: Request) = request.header("traceId") == null
}
