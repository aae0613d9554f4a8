/*
 * Builds a check-update request for a list of config items, sends it over HTTP and decodes the
 * reply. checkUpdate fills the device fields from the conditions for one config type and hands the
 * request to sendCheckUpdate. sendCheckUpdate encodes the request, gzips it and URL-safe
 * Base64-encodes it into the query string. It then runs the call and unzips and decodes a
 * successful body. Failed calls come back as a response that carries only a status code, and
 * IOException and TimeoutException are logged instead of thrown.
 */
package com.oplus.nearx.cloudconfig.datasource

import java.util.Base64
import com.oplus.common.Logger2
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigRequest
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.oplus.nearx.cloudconfig.bean.SystemCondition
import com.oplus.nearx.cloudconfig.bean.gzip
import com.oplus.nearx.cloudconfig.bean.unGzip
import com.oplus.nearx.cloudconfig.device.DeviceConditions
import com.oplus.nearx.net.HttpClient
import com.oplus.nearx.net.HttpRequest
import com.oplus.nearx.net.HttpResponse
import java.io.IOException
import java.util.concurrent.TimeoutException

class CheckUpdateRequester(
    private val client: HttpClient,
    private val logger: Logger2,
    private val productId: String,
    private val matchConditions: DeviceConditions
) {

    fun checkUpdate(
        checkUpdateUrl: String,
        items: List<CheckUpdateConfigItem>,
        configType: Int
    ): CheckUpdateConfigResponse {
        // Conditions are picked per config type, so the same requester can report different device
        // fields for different config types.
        val conditions = matchConditions.forConfigType(configType)
        val request = CheckUpdateConfigRequest(
            config_list = items,
            product_id = productId,
            system_condition = SystemCondition(
                conditions.brand, conditions.sdkVersion, conditions.model,
                conditions.manufacturer, conditions.language, conditions.resolution,
                conditions.dpi, conditions.country, conditions.osVersion,
                density = conditions.density,
                ram_size = conditions.ramSize
            ),
            extra_conditions = conditions.extraConditions
        )
        return sendCheckUpdate(checkUpdateUrl, request)
    }

    private fun sendCheckUpdate(
        url: String,
        request: CheckUpdateConfigRequest
    ): CheckUpdateConfigResponse {
        // URL-safe Base64 keeps '+' and '/' out of the query string, so the gzipped bytes survive
        // as the body parameter without further escaping.
        val encodeToString = Base64.getUrlEncoder().encodeToString(
            CheckUpdateConfigRequest.ADAPTER.encode(request).gzip()
        )

        val finalUrl = buildRequestUrl(url, encodeToString)

        // Both timeouts get UPDATE_TIME_OUT. A null product_id is sent as an empty header value.
        val checkUpdateRequest: HttpRequest =
            HttpRequest.HttpRequestBuilder()
                .url(finalUrl)
                .header("cloud_conf_product_id", request.product_id ?: "")
                .timeouts(UPDATE_TIME_OUT, UPDATE_TIME_OUT, -1)
                .build()
        // Declared outside the try so the fallback return below can still report the HTTP code if
        // an exception is thrown after execute returned.
        var response: HttpResponse? = null
        try {
            response = client.execute(checkUpdateRequest)
            val bodyByte = response.body()
            // Both a success status and a non-null body are needed; the body is expected to be
            // gzipped, so it is unzipped before decoding.
            return if (response.isSuccessful() && bodyByte != null) {
                val checkUpdateResponse =
                    CheckUpdateConfigResponse.ADAPTER.decode(bodyByte.unGzip())
                logInfo(
                    "url: ${checkUpdateRequest.url()} \n request: $request " +
                            "\n response: $checkUpdateResponse"
                )
                checkUpdateResponse
            } else {
                logError(
                    "url: ${checkUpdateRequest.url()} , request: $request" +
                            " \n error response: code[${response.code()}]," +
                            " reason: ${response.reason()}," +
                            " \n header[${response.headers()}]," +
                            "\n body:[${bodyByte?.let { String(it) }}] "
                )
                // Non-success replies return an otherwise empty response holding just the server's
                // code.
                CheckUpdateConfigResponse(code = response.code())
            }
        } catch (e: IOException) {
            logError("url: ${checkUpdateRequest.url()} , request: $request \n error :$e ")
        } catch (e: TimeoutException) {
            logError("url: ${checkUpdateRequest.url()} , request: $request \n error :$e  ")
        }
        // Reached only after a caught exception. If execute itself failed, there is no response
        // and the code is -1.
        return CheckUpdateConfigResponse(code = response?.code() ?: -1)
    }

    private fun buildRequestUrl(url: String, encodeToString: String): String = buildString {
        // A URL that already has a query gets '&' appended, otherwise '?'. For example, "h/x"
        // becomes "h/x?body=…&cloudConfigVersion=…" and "h/x?a=1" becomes "h/x?a=1&body=…".
        append(if (url.contains("?")) "$url&" else "$url?")
        append("body=")
        append(encodeToString)
        append("&cloudConfigVersion=")
        append(CLOUD_CONFIG_VERSION)
    }

    private fun logInfo(any: Any, tag: String = "Request") {
        logger.i(tag, any.toString())
    }

    private fun logError(any: Any, tag: String = "Request") {
        logger.e(tag, any.toString())
    }

    companion object {
        /**
         * 10 * 1000 = 10000, passed as both the first and second timeout.
         */
        const val UPDATE_TIME_OUT: Int = 10 * 1000
        const val CLOUD_CONFIG_VERSION = "3.2.2.1"
    }

}
