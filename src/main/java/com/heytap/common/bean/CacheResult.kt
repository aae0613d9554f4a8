package com.heytap.common.bean

/**
 * Entries read from a cache, and whether they had already expired.
 */
class CacheResult<T> {
    var data: List<T>? = null

    var isExpired = false
}
