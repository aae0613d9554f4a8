package com.heytap.nearx.cloudconfig.api

import android.net.Uri
import app.instant.AreaEnv
import app.instant.DeviceUtil2
import com.heytap.nearx.cloudconfig.impl.ConfigUrlHolder

/**
 * The areas with a config server of their own, whose URLs come from the settings (see AreaEnv);
 * with none set there is no host and no check can be made.
 */
enum class AreaCode {
    CN, SEA;

    /**
     * The host name of the area's config server, "" when none is set.
     */
    fun host(): String = Uri.parse(AreaEnv.configUrl(name)).host ?: ""

    /**
     * The area's check-update URL.
     */
    fun areaHost(): AreaHost =
        ConfigUrlHolder(AreaEnv.configUrl(name).let { if (it.isEmpty()) "" else it + DeviceUtil2.configPath() })
}
