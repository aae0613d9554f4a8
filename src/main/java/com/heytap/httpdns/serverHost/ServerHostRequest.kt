package com.heytap.httpdns.serverHost

/**
 * A request to the DNS servers: the path and headers to send, whether the answer is text, how
 * to read a result out of the answer (parse) and which results to accept (checkResult).
 */
class ServerHostRequest<RESULT>(
    val path: String,
    val responseType: Boolean,
    val headers: Map<String, String>
) {
    val params = mutableMapOf<String, String>()

    var mapper: ((ServerHostResult?) -> RESULT?)? = null
        private set

    var predicate: ((RESULT?) -> Boolean)? = null
        private set

    fun path() = path

    /**
     * Returns this request, so a request can be built ending in its parse step.
     */
    fun parse(mapper: (ServerHostResult?) -> RESULT?): ServerHostRequest<RESULT> {
        this.mapper = mapper
        return this
    }

    fun checkResult(predicate: (RESULT?) -> Boolean) {
        this.predicate = predicate
    }
}

typealias DnsServerRequest<RESULT> = ServerHostRequest<RESULT>
