package com.heytap.nearx.cloudconfig.api

/**
 * Gives the entities of one config, and hears when that config changes.
 */
interface EntityProvider<T> {
    fun onConfigChanged(configId: String, status: Int, moduleName: String)
}
