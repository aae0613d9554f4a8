/*
 * Sends the request described by a ServerHostRequest to DNS servers, trying hosts from a
 * ServerHostContainer one at a time in random order until the request's mapper and predicate
 * accept a result. fetch works through a copy of the container's host list and has the container
 * turn each entry into a base URL plus a Host header value. It then calls requestHost, which
 * builds the request and turns the response, or any exception, into a ServerHostResult. If no
 * listed host is accepted, one last request goes to the container's last host, and its mapped
 * result is returned without the predicate check.
 */
package com.heytap.httpdns.serverHost

import app.instant.HttpExecutor
import app.instant.IdProvider
import app.instant.UrlBuilder
import com.heytap.common.Logger
import com.heytap.common.util.RandomUtils
import com.heytap.httpdns.env.DnsEnv2
import com.heytap.nearx.net.HttpRequest
import com.heytap.nearx.net.HttpResponse
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.trace.NetTracer
import java.io.IOException

/**
 * Dns server host client.
 *
 */
class ServerHostClient(private val env: DnsEnv2, private val logger: Logger?, private val tracer: NetTracer?,
                       private val hostContainer: ServerHostContainer) {

    companion object


    /**
     * Fetches the DNS result from the server.
     * @param dnsRequest the DNS request
     * @return the DNS result
     */
    fun <RESULT> fetch(dnsRequest: ServerHostRequest<RESULT>): RESULT? {
        // A copy is taken so that removing tried entries leaves the container's list untouched.
        val serverIps = hostContainer.getHostList().toMutableList()
        var result: ServerHostResult? = null
        if (serverIps.isNotEmpty()) {
            while (serverIps.size > 0) {
                // The loop condition keeps the list non-empty here, which the !! relies on.
                val info = RandomUtils.randomItem(serverIps)!!
                serverIps.remove(info)
                // This is null when the entry's host is empty, and the entry is then skipped
                // without a request.
                val serverHost = hostContainer.resolveAddress(info)
                if (serverHost != null) {
                    result = requestHost(serverHost.first, serverHost.second, dnsRequest)
                    val data = dnsRequest.mapper?.invoke(result)
                    // The predicate must be set; when no mapper is set, it is given null.
                    if (dnsRequest.predicate!!.invoke(data)) {
                        return data
                    }
                }
            }
        }

        // Reached when no listed host was accepted; result still holds the last attempt, or null
        // if none was made.
        val lastHost = hostContainer.getLastHost()
        if (lastHost.isNotEmpty()) {
            logger?.log("DnsServerHost.Client", "get $lastHost ip info is null and retry use domain ")
            // The last host is used as the URL prefix as is, with no Host header.
            result = requestHost(lastHost, null, dnsRequest)
        }
        return dnsRequest.mapper?.invoke(result)
    }


    /**
     * Requests the host and returns the result.
     * @param host the host address
     * @param hostInHeader the host header
     * @param request the DNS request
     * @return the DNS result
     */
    private fun <RESULT> requestHost(host: String, hostInHeader: String?, request: ServerHostRequest<RESULT>): ServerHostResult {

        // The host already carries scheme and port, so the path is appended directly.
        val url = "${host}${request.path}"
        val urlBuilder = UrlBuilder.newBuilder(url).apply {
            for ((key, value) in request.params) {
                this.addParam(key, value)
            }
        }
        val newUrl = urlBuilder.build()

        val builder = HttpRequest.Builder().url(newUrl)
        hostInHeader?.let {
            builder.header("Host", it)
        }
        builder.header("Connection", "Close")
        builder.header(DnsServerHost.ExtraHeader.name(), DnsServerHost.ExtraHeader.value())
        builder.header("Package-Name", HeyCenter.getService(IdProvider::class.java)!!.packageName())
        for ((key, value) in request.headers) {
            builder.header(key, value)
        }
        builder.timeouts(2000, 2000, 2000)

        logger?.log("DnsServerHost.Client", "request dns server: ${urlBuilder.build()}" +
                " ,header:${builder.headers()}" +
                ", hostInHeader:${hostInHeader}" +
                ", fast:${true}")

        // Any exception becomes a failed result, so fetch moves on to the next host.
        return try {
            val response = builder.build().sendRequest()
            ServerHostResult.from("DnsServerHost.Client", newUrl, response, request.responseType, env, logger)
        } catch (e: Exception) {
            logger?.log("DnsServerHost.Client", "dns server failed $e")
            ServerHostResult(false, null, "$e")
        }

    }


    /**
     * Sends the request, through the tracer when there is one; falls back to a direct request
     * if the tracer gives no response.
     */
    @Throws(IOException::class)
    fun HttpRequest.sendRequest(): HttpResponse {
        val handle = HeyCenter.getService(HttpExecutor::class.java) as HttpExecutor
        // If there is no tracer or it returns null, the executor is called directly.
        return tracer?.trace(this, "GET") {
            handle.doRequest(this)
        } ?: handle.doRequest(this)
    }

}
