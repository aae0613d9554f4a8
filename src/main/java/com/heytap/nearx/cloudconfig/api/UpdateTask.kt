package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.datasource.DirConfig

/**
 * An update a config waits for.
 */
interface UpdateTask {

    /**
     * Updates one config from the version and type it was last cached with.
     */
    class ConfigUpdater private constructor(
        val dirConfig: DirConfig,
        val configId: String,
        val version: Int,
        val configType: Int
    ) : UpdateTask {
        companion object {
            fun create(dirConfig: DirConfig, configId: String, version: Int, configType: Int) =
                ConfigUpdater(dirConfig, configId, version, configType)
        }
    }
}
