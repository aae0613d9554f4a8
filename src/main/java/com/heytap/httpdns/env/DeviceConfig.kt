package com.heytap.httpdns.env

/**
 * How HTTP DNS runs on this device: whether it is on, the region it asks for, the device id its
 * queries carry, whether the white list decides which hosts it resolves, and whether each answer
 * is logged.
 */
class DeviceConfig(
    val enabled: Boolean,
    val region: String,
    val deviceId: String,
    val whiteListEnabled: Boolean,
    val debug: Boolean
)
