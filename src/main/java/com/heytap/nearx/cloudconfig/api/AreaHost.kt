package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.CloudConfigInstance

/**
 * Gives the check-update URL of the device's area.
 */
interface AreaHost {
    fun init(cloudConfig: CloudConfigInstance)

    /**
     * The URL, or "" when none is known.
     */
    fun getHost(): String
}
