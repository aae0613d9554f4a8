package com.heytap.nearx.net

/**
 * The request and response under the names the DNS code gives them.
 */
typealias NetRequest = HttpRequest

typealias NetResponse = HttpResponse
