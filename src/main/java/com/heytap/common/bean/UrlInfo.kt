package com.heytap.common.bean

/**
 * The parts of a parsed URL.
 */
class UrlInfo(
    val scheme: String?,
    val userInfo: String?,
    val authority: String?,
    val host: String?,
    val port: Int,
    val pathSegments: List<String>?,
    val query: String?,
    val fragment: String?,
    val url: String
)
