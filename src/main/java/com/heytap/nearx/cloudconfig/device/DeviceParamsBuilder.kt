package com.heytap.nearx.cloudconfig.device

/**
 * The business's own device params that config checks are matched against. seed picks the
 * gray-release bucket.
 */
class DeviceParamsBuilder(
    private val region: String = "",
    private val appVersion: Int = 0,
    private val appId: String = "",
    private val extras: Map<String, String> = emptyMap(),
    private val seed: Int = 0
) {
    fun getRegion(): String = region

    fun getAppVersion(): Int = appVersion

    fun getAppId(): String = appId

    fun getExtras(): Map<String, String> = extras

    fun getSeed(): Int = seed

    fun buildKey(productId: String): ConfigKey = ConfigKey(productId, region, appVersion, appId, extras)
}
