/*
 * The transport for config requests, with a default built on okhttp3. For each request the default
 * builds a new OkHttpClient with that request's timeouts. It adds the params as query parameters
 * and sets the headers, then sends a GET synchronously and reads the whole body before the
 * response closes.
 */
package com.heytap.nearx.net

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit

/**
 * Sends the cloud config's requests.
 */
interface HttpClientConfig {

    fun execute(request: HttpRequest): HttpResponse

    companion object {
        /**
         * Sends through okhttp3, with the request's timeouts.
         */
        fun getDefault(): HttpClientConfig = object : HttpClientConfig {
            override fun execute(request: HttpRequest): HttpResponse {
                val configs = request.configs
                val client = OkHttpClient.Builder().apply {
                    // A timeout is applied only if it is an Int of zero or more; a missing,
                    // negative or non-Int value keeps okhttp's default.
                    timeout(configs[HttpRequest.CONNECT_TIMEOUT]) { connectTimeout(it, TimeUnit.MILLISECONDS) }
                    timeout(configs[HttpRequest.READ_TIMEOUT]) { readTimeout(it, TimeUnit.MILLISECONDS) }
                    timeout(configs[HttpRequest.WRITE_TIMEOUT]) { writeTimeout(it, TimeUnit.MILLISECONDS) }
                }.build()
                val url = HttpUrl.get(request.url).newBuilder()
                request.params.forEach { (name, value) -> url.addQueryParameter(name, value) }
                val builder = Request.Builder().url(url.build())
                request.headers.forEach { (name, value) -> builder.header(name, value) }
                client.newCall(builder.build()).execute().use { response ->
                    val bytes = response.body()?.bytes()
                    // If a header name repeats, okhttp's header(name) keeps only its last value.
                    val headers = response.headers().names().associateWith { response.header(it) ?: "" }
                    // The body is read before use closes the response, so both suppliers use the
                    // buffered bytes; the length is 0 when there is no body.
                    return HttpResponse(
                        response.code(), response.message(), headers,
                        { bytes }, { bytes?.size?.toLong() ?: 0L }, configs
                    )
                }
            }

            private fun timeout(value: Any?, set: (Long) -> Unit) {
                val millis = (value as? Int)?.toLong() ?: return
                if (millis >= 0) set(millis)
            }
        }
    }
}
