/*
 * Runs an HttpRequest synchronously through a lazily created client. It builds the URL with the
 * query params and copies the headers. The whole body is read before returning, so the response's
 * body and length lambdas return cached values. The resolved target IP is written into the
 * request's configs map, and that same map is passed into the response.
 */
package com.heytap.nearx.tap

import app.instant.HttpExecutor
import app.instant.UrlBuilder
import com.heytap.common.util.ValueUtil
import com.heytap.nearx.net.HttpRequest
import com.heytap.nearx.net.HttpResponse
import com.heytap.nearx.okhttp3.HttpUrl
import com.heytap.nearx.okhttp3.Request

class HttpRequestExecutor : HttpExecutor {
    companion object {
        const val TARGET_IP_KEY = "targetIp"
    }

    private val client by lazy(ClientFactory)

    override fun doRequest(httpRequest: HttpRequest): HttpResponse {
        val builder = Request.Builder()
        val client = client
        val host = httpRequest.headers["Host"]
        val httpUrl: HttpUrl? = if (!host.isNullOrBlank()) {
            HttpUrl.parse(httpRequest.url)
        } else {
            null
        }
        val realRequest = builder
            .url(
                UrlBuilder(httpRequest.url)
                    .addParams(httpRequest.params)
                    .build()
            )
            .headers(HeaderUtils.toHeaders(httpRequest.headers))
            .domain(host)
            .ip(httpUrl?.host())
            .build()

        val response = client.newCall(realRequest).execute()
        val headers = response.headers()
        val headerMap = HeaderUtils.toMap(headers)
        val body = response.body
        val bytes = body?.bytes()
        val contentLength = body?.contentLength()

        val ip = IpResolver.resolveIp(realRequest)
        httpRequest.configs[TARGET_IP_KEY] = ValueUtil.nonNullString(ip)
        return HttpResponse(
            response.code,
            "",
            headerMap,
            { bytes },
            { contentLength },
            httpRequest.configs
        )
    }
}
