package app.instant

import java.util.Base64

/**
 * URL-safe Base64 (RFC 4648 "base64url"), for data carried in a url.
 */
object UrlBase64 {

    fun encoder(): Encoder = Encoder

    object Encoder {
        fun encode(data: ByteArray): String = Base64.getUrlEncoder().encodeToString(data)
    }
}
