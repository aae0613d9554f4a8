package com.heytap.nearx.cloudconfig.device

/**
 * Keys the process-wide config instances: the product together with the device params it was
 * built with.
 */
data class ConfigKey(
    val productId: String,
    val region: String,
    val appVersion: Int,
    val appId: String,
    val extras: Map<String, String>
)
