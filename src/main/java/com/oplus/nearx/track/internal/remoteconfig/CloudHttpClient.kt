/*
 * Implements HttpClientConfig on top of NetworkExecutor. Each HttpRequest is rebuilt as a
 * NetRequest for this app id, carrying its params, headers and configs. The request is executed
 * synchronously, and the result is wrapped back into an HttpResponse. In that response, the body
 * and content length are read through supplier objects.
 */
package com.oplus.nearx.track.internal.remoteconfig

import app.instant.NetRequest
import app.instant.NetResponse
import app.instant.NetworkExecutor
import app.instant.ValueProvider
import com.heytap.nearx.net.HttpClientConfig
import com.heytap.nearx.net.HttpRequest
import com.heytap.nearx.net.HttpResponse
import com.oplus.nearx.track.internal.utils.ContextProvider

class CloudHttpClient(private val appId: Long) : HttpClientConfig {

    override fun execute(request: HttpRequest): HttpResponse {
        // The method is hard-coded to GET whatever the incoming request holds, and every param
        // value is turned into a string with toString.
        val call = NetworkExecutor.newCall(appId, NetRequest.Builder().method("GET").apply {
            request.getParams().forEach {
                addParam(it.key, it.value.toString())
            }
            request.getHeaders().forEach {
                addHeader(it.key, it.value)
            }
        }.setConfigs(request.getConfigs()).build(request.getUrl()))
        // execute blocks the calling thread until the response arrives.
        val result = call.execute()
        ContextProvider.getLogger().debug("CloudHttpClient", "body=[${result.getBody()}]")

        return HttpResponse(
            result.getCode(), result.getMessage(), result.getHeaders(),
            BodyBytesSupplier(result), LongSupplier(result), mutableMapOf()
        )
    }

    /**
     * Returns the response body each time invoke is called, rather than storing a copy.
     */
    class BodyBytesSupplier(
        private val response: NetResponse
    ) : ValueProvider<ByteArray> {
        override fun invoke(): ByteArray {
            return response.getBody()
        }
    }

    /**
     * Supplies the response's content length to HttpResponse on each invoke.
     */
    class LongSupplier(
        private val response: NetResponse
    ) : ValueProvider<Long> {
        override fun invoke(): Long {
            return response.getContentLength()
        }

    }

}
