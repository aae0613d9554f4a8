/*
 * Supplies a fixed host string, given at construction, as an AreaHost; init ignores the config
 * instance.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.api.AreaHost

class ConfigUrlHolder(private val configUrl: String) : AreaHost {

    override fun getHost(): String = configUrl

    override fun init(cloudConfig: CloudConfigInstance) {
        // Do nothing
    }
}
