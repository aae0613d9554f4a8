package com.heytap.nearx.tap

import okhttp3.Headers

/**
 * Turns header maps into request headers and back.
 */
object HeaderUtils {
    fun toHeaders(map: Map<String, String>): Headers = Headers.of(map)

    /**
     * One value per name; a repeated header keeps its last value.
     */
    fun toMap(headers: Headers): Map<String, String> =
        headers.names().associateWith { headers.values(it).last() }
}
