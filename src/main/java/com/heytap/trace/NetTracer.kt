package com.heytap.trace

import com.heytap.nearx.net.HttpRequest
import com.heytap.nearx.net.HttpResponse

/**
 * Sends a request of the DNS stack while tracing it; null when it gave no response.
 */
interface NetTracer {
    fun trace(request: HttpRequest, method: String, send: () -> HttpResponse): HttpResponse?
}
