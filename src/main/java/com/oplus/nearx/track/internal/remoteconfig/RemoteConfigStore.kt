/*
 * Declares a per-app store for cloud-controlled config. It covers test mode, expiry, update and
 * retry bookkeeping, per-strategy switches, and maps of blacklisted events and event rules.
 * CheckTestDeviceUtils calls refresh and then init(true) on it when it detects a test device.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity

/**
 * 云控配置保存类
 */
interface RemoteConfigStore {

    /**
     * 业务线
     */

    val appId: Long

    /**
     * 初始化
     */
    fun init(isTestMode: Boolean = false)

    /**
     * 是否是测试模式
     */
    val isTestMode: Boolean

    /**
     * 配置项过期的时间戳
     */
    val expireTime: Long

    /**
     * 更新时间。
     */
    val lastUpdateTime: Long

    val version: Int

    val isEnabled: Boolean

    val cloudTag: String

    /**
     * 更新次数
     */
    val retryCount: Int

    fun checkTestModel()

    /**
     * 各策略云控开关
     */
    fun setStatus(strategy: String, status: Int)

    /**
     * Called before init(true) when the device matches a test-device entry.
     */
    fun refresh()

    /**
     * 事件黑名单列表
     */
    val eventBlackList: MutableMap<String, EventBlackEntity>

    /**
     * 事件规则
     */
    val eventRules: MutableMap<String, EventRuleEntity>

    val configJson: String

    /**
     * Returns the event rules as pairs of a string and an int; getDefaultPair gives a single pair
     * of the same shape.
     */
    fun getEventRuleList(): MutableList<Pair<String, Int>>

    fun getDefaultPair(): Pair<String, Int>

    val isReady: Boolean
}
