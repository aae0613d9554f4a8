/*
 * Holds one app's remote configuration. init builds four controls, and each control's subscription
 * writes its results into a shared AppGlobalCloudConfig cache. The getters read that cache on
 * demand and log most scalar values they return. reset, setStatus and refresh pass the same call
 * to ProductVersionStore and then to each control, so they reach the controls only after init.
 * hashUploadTime is drawn at random from the configured range at construction and again whenever a
 * new app config arrives.
 */
package com.oplus.nearx.track.internal.remoteconfig

import app.instant.AppGlobalCloudConfig
import com.oplus.nearx.track.internal.remoteconfig.control.AppConfigControl
import com.oplus.nearx.track.internal.remoteconfig.control.BlackListControl
import com.oplus.nearx.track.internal.remoteconfig.control.EventRuleControl
import com.oplus.nearx.track.internal.remoteconfig.control.GlobalDomainControl
import com.oplus.nearx.track.internal.utils.ContextProvider
import com.oplus.nearx.track.internal.utils.LogUtils
import kotlin.Pair
import kotlin.random.Random

class RemoteConfigManager(@get:JvmName("appId") val appId: Long) : RemoteConfigStore {

    companion object {
    }

    private var globalDomainControl: GlobalDomainControl? = null
    private var appConfigControl: AppConfigControl? = null
    private var eventRuleControl: EventRuleControl? = null
    private var blackEventControl: BlackListControl? = null
    /**
     * All four subscription callbacks write here, and getters return whatever was last written, so
     * before any update they see the cache's initial values.
     */
    private val cache = AppGlobalCloudConfig()
    /**
     * Random time drawn by randomHashTime and returned by getLastUpdateTime.
     */
    private var hashUploadTime = 0L

    init {
        // This block runs after cache is initialized because cache is declared above it, so the
        // range comes from the cache's initial app config.
        hashUploadTime = randomHashTime()
    }

    /**
     * 使用云控需要初始化
     *
     */
    override fun init(isTestDevice: Boolean) {
        LogUtils.d(
            ContextProvider.getContext(),
            "RemoteConfigManager",
            "appId=[$appId] init appConfig starting... isTestDevice=[$isTestDevice]"
        )

        // Each control gets the same appId and isTestDevice; calling init again replaces all four
        // controls and subscribes the new ones.
        globalDomainControl = GlobalDomainControl(appId, isTestDevice).apply {
            subscribe { areaHost ->
                LogUtils.d(
                    ContextProvider.getContext(),
                    "RemoteConfigManager",
                    "appId=[$appId] isTestDevice=[$isTestDevice] query appConfig success... globalDomain result: $areaHost"
                )
                cache.globalConfigs = areaHost
            }
        }

        appConfigControl = AppConfigControl(appId, isTestDevice).apply {
            subscribe { appConfig ->
                LogUtils.d(
                    ContextProvider.getContext(),
                    "RemoteConfigManager",
                    "appId=[$appId] isTestDevice=[$isTestDevice] query appConfig success... appConfig result: $appConfig"
                )
                // The config is stored before randomHashTime runs, so the new time comes from this
                // config's hashTimeFrom and hashTimeUntil rather than the previous ones.
                cache.appConfig = appConfig

                // 更新上传时间
                hashUploadTime = randomHashTime()
                LogUtils.d(
                    ContextProvider.getContext(),
                    "RemoteConfigManager",
                    "appId=[$appId] isTestDevice=[$isTestDevice] query appConfig success update hashUploadTime:$hashUploadTime"
                )

                // Only when not in test mode is the device checked against the received
                // testDeviceList.
                if (!isTestDevice) {
                    LogUtils.d(
                        ContextProvider.getContext(),
                        "RemoteConfigManager",
                        "appId=[${appId}] isTestDevice=[$isTestDevice] environment is release, check current device is in the testDeviceList..."
                    )
                    CheckTestDeviceUtils.checkTestDevice(appId, appConfig.testDeviceList)
                }
            }
        }

        eventRuleControl = EventRuleControl(appId, isTestDevice).apply {
            subscribe { result ->
                cache.updateEventRules(result)
                LogUtils.d(
                    ContextProvider.getContext(),
                    "RemoteConfigManager",
                    "appId=[$appId] isTestDevice=[$isTestDevice] query appConfig success... eventRule result: $result"
                )

            }
        }

        blackEventControl = BlackListControl(appId, isTestDevice).apply {
            subscribe { result ->
                cache.updateEventBlacks(result)
                LogUtils.d(
                    ContextProvider.getContext(),
                    "RemoteConfigManager",
                    "appId=[$appId] isTestDevice=[$isTestDevice] query appConfig success... blackEventRule result: $result"
                )

            }
        }

    }


    /**
     * Returns the cached app config's uploadIntervalTime; apply logs it and hands back the value
     * unchanged.
     */
    override fun getAppId() = (cache.appConfig.uploadIntervalTime).apply {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] getUploadIntervalTime: $this")
    }

    override fun getRetryCount() = (cache.appConfig.uploadIntervalCount).apply {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] getUploadIntervalCount: $this")
    }

    /**
     * Unlike the other getters, this reads the stored field rather than the cache, so the value
     * changes only at construction or when an app config arrives.
     */
    override fun getLastUpdateTime() = hashUploadTime.apply {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] getHashUploadIntervalTime: $this")
    }

    override fun getVersion() = (cache.appConfig.hashUploadIntervalCount).apply {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] getHashUploadIntervalCount: $this")
    }

    override fun isEnabled() = cache.appConfig.enableFlush.apply {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] getEnableFlush: $this")
    }

    override fun isTestMode() = cache.appConfig.balanceSwitch.apply {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] getBalanceSwitch: $this")
    }

    override fun getExpireTime() = cache.appConfig.balanceHeadSwitch.apply {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] getBalanceHeaderSwitch: $this")
    }


    /**
     * These four getters return cache fields without logging.
     */
    override fun getEventBlackList() = cache.eventBlacks

    override fun getEventRules() = cache.eventRules

    override fun getConfigJson() = cache.bizDomain

    override fun getCloudTag() = cache.techDomain

    /**
     * Before init only ProductVersionStore is asked to check, because the ?. calls skip controls
     * that are still null.
     */
    override fun reset() {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] ===checkUpdate===")
        ProductVersionStore.checkUpdate()
        globalDomainControl?.checkUpdate()
        appConfigControl?.checkUpdate()
        eventRuleControl?.checkUpdate()
        blackEventControl?.checkUpdate()
    }

    /**
     * Passes the same productId and status to ProductVersionStore and to each created control, in
     * the same order as reset.
     */
    override fun setStatus(productId: String, status: Int) {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] ===notifyUpdate===")

        ProductVersionStore.setSyncPolicy(productId, status)
        globalDomainControl?.setSyncPolicy(productId, status)
        appConfigControl?.setSyncPolicy(productId, status)
        eventRuleControl?.setSyncPolicy(productId, status)
        blackEventControl?.setSyncPolicy(productId, status)
    }

    override fun getEventRuleList(): List<Pair<String, Int>> {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] ===getProductVersion===")

        // Pairs are added in a fixed order (product, global domain, app config, event rule,
        // blacklist), and null pairs are skipped. For example, before init, with
        // ProductVersionStore returning null, the list is empty.
        val result = mutableListOf<Pair<String, Int>>()
        val productPair = ProductVersionStore.getConfigVersion()
        productPair?.let { result.add(it) }
        val domainPair = globalDomainControl?.getConfigVersion()
        domainPair?.let { result.add(it) }
        val appConfigPair = appConfigControl?.getConfigVersion()
        appConfigPair?.let { result.add(it) }
        val eventPair = eventRuleControl?.getConfigVersion()
        eventPair?.let { result.add(it) }
        val blackPair = blackEventControl?.getConfigVersion()
        blackPair?.let { result.add(it) }
        return result
    }

    /**
     * Null before init, since appConfigControl is only assigned there.
     */
    override fun getDefaultPair(): Pair<String, Int>? {
        return appConfigControl?.getConfigVersion()
    }

    override fun isReady() = cache.appConfig.disableNetConnectedFlush.apply {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] getDisableNetConnectedFlush: $this")
    }

    /**
     * Releases ProductVersionStore and each control; the control fields are not cleared, so later
     * reset or setStatus calls still reach them.
     */
    override fun refresh() {
        LogUtils.d(ContextProvider.getContext(), "RemoteConfigManager", "appId=[$appId] ===release===")
        ProductVersionStore.release()
        globalDomainControl?.release()
        appConfigControl?.release()
        eventRuleControl?.release()
        blackEventControl?.release()
    }

    // 在云控配置的区间内随机取一个hash上传时间，区间两端顺序颠倒时也可处理
    private fun randomHashTime(): Long {
        // Example: from 10 and until 20 gives nextLong(10, 21), any of 10..20. From 20 and until
        // 10 gives nextLong(10, 20), any of 10..19, because the upper bound is exclusive.
        val hashTimeFrom = cache.appConfig.hashTimeFrom
        val hashTimeUntil = cache.appConfig.hashTimeUntil
        return if (hashTimeFrom <= hashTimeUntil) Random.nextLong(hashTimeFrom, hashTimeUntil + 1) else Random.nextLong(hashTimeUntil, hashTimeFrom)
    }
}
