package com.heytap.httpdns.serverHost

import com.heytap.common.Logger2
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.nearx.net.NetResponse

/**
 * A DNS server's answer: whether it succeeded, its text body, and its message.
 */
class ServerHostResult(private val success: Boolean, private val body: String?, private val message: String?) {

    fun isSuccess() = success

    fun body() = body

    fun message() = message

    companion object {
        /**
         * A 2xx answer is a success with its body (read as UTF-8 text when textBody is set);
         * any other answer fails with its status.
         */
        fun from(
            tag: String,
            url: String,
            response: NetResponse,
            textBody: Boolean,
            env: EnvironmentVariant,
            logger: Logger2?
        ): ServerHostResult {
            val body = if (textBody) response.body()?.toString(Charsets.UTF_8) else null
            logger?.debug(tag, "response of $url (${env.envType()}): ${response.statusCode()} $body")
            return if (response.isSuccessful()) {
                ServerHostResult(true, body, response.reason())
            } else {
                ServerHostResult(false, null, "${response.statusCode()} ${response.reason()}")
            }
        }
    }
}

typealias ServerHostResponse = ServerHostResult
