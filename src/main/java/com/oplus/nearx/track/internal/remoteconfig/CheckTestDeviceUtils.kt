/*
 * Decides whether the current device is listed as a test device in a JSON config. It parses the
 * JSON into entries and compares each entry's imei, duid, ouid and custom client id with this
 * device's values. On a match it refreshes the app's remote config store, resets the stored
 * product version and re-initialises the store in test mode. By default, the device identifiers
 * come from StdIdManager and the TrackApi instance for the given app id.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.StdId
import com.oplus.nearx.track.TrackApi
import com.oplus.nearx.track.internal.common.content.StdIdManager
import com.oplus.nearx.track.internal.utils.ContextProvider

object CheckTestDeviceUtils {
    private val TAG = "CheckTestDeviceUtils"

    /**
     * The identifier parameters default to lookups made at each call that omits them, so callers
     * can pass fixed values instead.
     */
    fun checkTestDevice(
        appId: Long,
        jsonData: String,
        stdId: StdId? = StdIdManager.getInstance().getStdId(),
        customClientId: String? = TrackApi.getInstance(appId).getCustomClientId(),
        imei: String? = TrackApi.getInstance(appId).getImei()
    ): Boolean {
        ContextProvider.getLogger().debug(TAG, "appId[$appId] jsonData = $jsonData")
        // Empty or whitespace-only JSON returns false without parsing and without touching the
        // config store.
        if (jsonData.isBlank()) {
            return false
        }
        ContextProvider.getLogger().debug(TAG, "appId[$appId] customClientId=[$customClientId]")

        // A null StdId or a null field becomes an empty string, and the isNotEmpty guards below
        // stop an entry with an empty duid or ouid from matching it.
        val duid = stdId?.duid ?: ""
        val ouid = stdId?.ouid ?: ""

        val deviceInfoList = DeviceInfo.fromJson(jsonData)

        ContextProvider.getLogger().debug(TAG, "deviceInfoList:$deviceInfoList")
        var isTestDevice = false

        // Within each entry the checks run in order: imei, duid, ouid, then customClientId. The
        // first match in any entry ends the whole loop, and an entry whose fields are all empty
        // never matches.
        loop@ for (deviceInfo in deviceInfoList) {
            when {
                deviceInfo.imei.isNotEmpty() && deviceInfo.imei == imei -> {
                    ContextProvider.getLogger().debug(TAG, "appId[$appId] imei match = true")
                    isTestDevice = true
                    break@loop
                }

                deviceInfo.duid.isNotEmpty() && deviceInfo.duid == duid -> {
                    ContextProvider.getLogger().debug(TAG, "appId[$appId] duid match = true")
                    isTestDevice = true
                    break@loop
                }

                deviceInfo.ouid.isNotEmpty() && deviceInfo.ouid == ouid -> {
                    ContextProvider.getLogger().debug(TAG, "appId[$appId] ouid match = true")
                    isTestDevice = true
                    break@loop
                }

                deviceInfo.customClientId.isNotEmpty()
                        && deviceInfo.customClientId == customClientId -> {
                    ContextProvider.getLogger().debug(TAG, "appId[$appId] customClientId match = true")
                    isTestDevice = true
                    break@loop
                }
            }
        }

        ContextProvider.getLogger().debug(TAG, "appId[$appId] isTestDevice $isTestDevice")

        // 若是测试手机，更新当前环境
        if (isTestDevice) {
            // 更新所有的存储类型
            TrackApi.getInstance(appId).getRemoteConfigStore().let {
                // The store is refreshed, then the product version is reset, then init(true)
                // switches it to test mode, so the init call comes after the version reset.
                it.refresh()
                // 重置配置版本号
                ProductVersionManager.ProductVersionStore.resetVersion(true)
                it.init(true)
            }
        }
        return isTestDevice
    }
}
