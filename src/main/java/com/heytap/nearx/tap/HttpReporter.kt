package com.heytap.nearx.tap

import com.heytap.nearx.okhttp3.Request
import java.util.Collections
import java.util.WeakHashMap

/**
 * What each request's sending came to: the ip it connected to and the response code, kept as
 * long as the request lives.
 */
object HttpReporter {
    private class Record {
        var targetIp = ""
        var responseCode = 0
    }

    private val records = Collections.synchronizedMap(WeakHashMap<Request, Record>())

    private fun record(request: Request): Record = records.getOrPut(request) { Record() }

    fun recordTargetIp(request: Request, ip: String) {
        record(request).targetIp = ip
    }

    fun recordResponseCode(request: Request, code: Int) {
        record(request).responseCode = code
    }
}
