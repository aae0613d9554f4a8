package com.heytap.httpdns.serverHost

import com.heytap.common.Logger2
import com.heytap.httpdns.env.EnvironmentVariant
import com.heytap.nearx.net.NetResponse

/**
 * The DNS server's answer to a server-list request: whether it succeeded, its text body, and
 * its message.
 */
class ServerHostResponse(val success: Boolean, val body: String?, val msg: String?) {

    companion object {
        /**
         * A 2xx answer is a success with its body as UTF-8 text; any other answer fails with its
         * status. With logBody the body is also logged.
         */
        fun parse(
            tag: String,
            url: String,
            response: NetResponse,
            logBody: Boolean,
            env: EnvironmentVariant,
            logger: Logger2
        ): ServerHostResponse {
            val body = response.body()?.toString(Charsets.UTF_8)
            if (logBody) {
                logger.debug(tag, "response of $url (${env.region()}): ${response.statusCode()} $body")
            }
            return if (response.isSuccessful()) {
                ServerHostResponse(true, body, response.reason())
            } else {
                ServerHostResponse(false, null, "${response.statusCode()} ${response.reason()}")
            }
        }
    }
}
