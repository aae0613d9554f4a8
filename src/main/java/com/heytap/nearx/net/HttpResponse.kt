package com.heytap.nearx.net

/**
 * The answer to an HttpRequest. The body is read from its supplier on first use.
 */
class HttpResponse(
    private val code: Int,
    private val message: String,
    private val headers: Map<String, String>,
    bodyFunction: () -> ByteArray?,
    val contentLengthFunction: () -> Long?,
    val configs: Map<String, Any?>
) {
    private val body by lazy(bodyFunction)

    fun statusCode() = code

    fun reason() = message

    fun headers() = headers

    fun body(): ByteArray? = body

    fun isSuccessful() = code in 200..299
}
