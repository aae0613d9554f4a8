package com.heytap.nearx.cloudconfig.api

import com.heytap.nearx.cloudconfig.bean.ConfigInfo

/**
 * Follows each config from its registration through the check and download to its update or
 * failure (step tells where it failed).
 */
interface ConfigListener2 {
    fun onConfigPreload(configIdList: List<String>)

    fun onHardCodeLoaded(configList: List<ConfigInfo>)

    fun onCacheConfigLoaded(configList: List<ConfigInfo>)

    fun onConfigVersionChecking(configId: String)

    fun onConfigNewVersion(type: Int, configId: String, version: Int)

    fun onConfigLoading(type: Int, configId: String, step: Int)

    fun onConfigUpdated(type: Int, configId: String, version: Int, path: String)

    fun onConfigLoadFailed(type: Int, configId: String, step: Int, t: Throwable?)

    fun onNetworkChanged(networkType: String)
}
