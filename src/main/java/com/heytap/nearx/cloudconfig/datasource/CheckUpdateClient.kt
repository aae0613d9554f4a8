/*
 * Sends one check-update request for a list of config items and returns the decoded reply.
 * `checkUpdate` builds the request from the items, the product id and the device conditions for
 * the given config type. `postRequest` then serializes the request with its `ADAPTER`, gzips it
 * and URL-safe Base64-encodes it, and `buildUrl` places the result in the query string. The HTTP
 * client executes the request, and a successful body is un-gzipped and decoded. Failures are
 * logged and turned into a response that carries only the status code.
 */
package com.heytap.nearx.cloudconfig.datasource

import app.instant.UrlBase64
import com.heytap.common.Logger2
import com.heytap.nearx.cloudconfig.bean.gzip
import com.heytap.nearx.cloudconfig.bean.unGzip
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigRequest
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.cloudconfig.bean.SystemCondition
import com.heytap.nearx.cloudconfig.device.DeviceConditions
import com.heytap.nearx.net.HttpClientConfig
import com.heytap.nearx.net.HttpRequest
import com.heytap.nearx.net.HttpResponse
import java.io.IOException
import java.util.concurrent.TimeoutException

internal class CheckUpdateClient constructor(
    private val client: HttpClientConfig,
    private val logger: Logger2,
    private val productId: String,
    private val matchConditions: DeviceConditions
) {

    fun checkUpdate(
        checkUpdateUrl: String,
        items: List<CheckUpdateConfigItem>,
        configType: Int
    ): CheckUpdateConfigResponse {
        // Conditions are looked up per `configType`, so each config type can send a different set
        // of device values.
        val matchCondition = matchConditions.forType(configType)
        return postRequest(
            checkUpdateUrl,
            CheckUpdateConfigRequest(
                items,
                productId,
                SystemCondition(
                    matchCondition.brand(),
                    matchCondition.sdkVersion(),
                    matchCondition.model(),
                    matchCondition.region(),
                    matchCondition.language(),
                    matchCondition.screenDensity(),
                    matchCondition.networkType(),
                    matchCondition.carrier(),
                    matchCondition.androidVersion(),
                    matchCondition.osVersionCode(),
                    matchCondition.appVersionCode()
                ),
                matchCondition.extras()
            )
        )
    }

    private fun postRequest(
        checkUpdateUrl: String,
        request: CheckUpdateConfigRequest
    ): CheckUpdateConfigResponse {
        // The request travels in the URL rather than a body, which is why it is URL-safe
        // Base64-encoded after gzip; the product id header falls back to an empty string when
        // `product_id` is null.
        val httpRequest = HttpRequest.Builder()
            .url(
                buildUrl(
                    checkUpdateUrl, UrlBase64.encoder().encode(
                        CheckUpdateConfigRequest.ADAPTER.encode(request).gzip()
                    )
                )
            )
            .header("cloud_conf_product_id", request.product_id ?: "")
            .timeouts(10000, 10000, -1)
            .build()
        // Declared outside the `try` so the fallback return can still read the status code of an
        // unsuccessful response; it stays null if `execute` throws.
        var response: HttpResponse? = null
        try {
            response = client.execute(httpRequest)
            // A null body is treated like a failed status and falls through to the error log and
            // fallback response.
            if (response.isSuccessful() && response.body() != null) {
                val data = CheckUpdateConfigResponse.ADAPTER.decode(
                    response.body()!!.unGzip()
                )
                logInfo("url: ${httpRequest.url()} \n request: $request \n response: $data")
                return data
            } else {
                logError(
                    "url: ${httpRequest.url()} , " +
                            "request: $request \n " +
                            "error response: " +
                            "code[${response.statusCode()}], " +
                            "reason: ${response.reason()}, \n " +
                            "header[${response.headers()}]," +
                            "\n body:[${response.body()?.toString(Charsets.UTF_8)}] "
                )
            }
        } catch (e: IOException) {
            logError("url: ${httpRequest.url()} , request: $request \n error :$e ")
        } catch (e: TimeoutException) {
            logError("url: ${httpRequest.url()} , request: $request \n error :$e  ")
        }
        // Reached on a non-success reply or a caught IOException or TimeoutException; other
        // exceptions propagate to the caller. When `execute` threw, there is no response and the
        // code becomes -1.
        return CheckUpdateConfigResponse(response?.statusCode() ?: -1)
    }

    private fun buildUrl(checkUpdateUrl: String, body: String): String {
        val sb = StringBuilder(checkUpdateUrl).apply {
            if (checkUpdateUrl.contains("?")) {
                append("&")
            } else {
                append("?")
            }
            append("body=")
            append(body)
            append("&")
            append("cloudConfigVersion=")
            append("2.3.7")
        }
        return sb.toString()
    }

    /**
     * Both log helpers default to the "Request" tag.
     */
    private fun logInfo(data: Any, tag: String = "Request") {
        logger.info(tag, data.toString())
    }

    private fun logError(data: Any, tag: String = "Request") {
        logger.error(tag, data.toString())
    }
}
