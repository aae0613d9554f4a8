package com.heytap.common.iinterface

/**
 * What the DNS stack needs to know about the device and its network.
 */
interface IDevice {
    /**
     * The IP versions the current network offers, or null when unknown.
     */
    fun ipType(): String?

    fun networkType(): String

    fun carrierName(): String?

    fun userAgent(): String
}
