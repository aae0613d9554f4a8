package com.heytap.nearx.cloudconfig.api

import app.instant.DeviceUtil2
import com.heytap.nearx.cloudconfig.impl.ConfigUrlHolder

/**
 * The areas with a config server of their own. Each area's host is the setting (system property)
 * CLOUD_CONFIG_HOST_<area>; with none set the host is "" and no check can be made.
 */
enum class AreaCode {
    CN, SEA;

    fun host(): String = System.getProperty("CLOUD_CONFIG_HOST_$name", "")

    fun areaHost(): AreaHost = ConfigUrlHolder(host().takeIf { it.isNotEmpty() }?.let { it + DeviceUtil2.configPath() } ?: "")
}
