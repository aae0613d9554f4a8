/*
 * Tracks the update lifecycle of each config by listening to config events and keeping one
 * ConfigTrace per config id in a concurrent map, plus an ordered list of preloaded ids. Most
 * handlers create the trace if it is missing, copy the event's type, version, path or step into it
 * and set a numeric state code. They then pass the same event on to a snapshot of the registered
 * listeners. Some events also call back into the data source to report a new version, a finished
 * load or a failure. A trace's preloaded flag is taken from preloadedIds when the trace is created
 * or refreshed, and onConfigPreload also marks traces that already exist.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.common.Logger2
import com.heytap.nearx.cloudconfig.api.ConfigListener2
import com.heytap.nearx.cloudconfig.api.UpdateTask.ConfigUpdater
import com.heytap.nearx.cloudconfig.bean.ConfigInfo
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.datasource.CloudConfigDataSource
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @desc 配置更新状态
 */
internal class ConfigStateTracker(
    private val callback: CloudConfigDataSource,
    private val dirConfig: DirConfig,
    private val logger: Logger2,
) : ConfigListener2{
    /**
     * 预加载列表 [ConfigListener2.onConfigPreload]
     */
    private val preloadedIds = CopyOnWriteArrayList<String>()
    
    /**
     * 全部配置的追踪记录[ConfigListener2]
     */
    private val configMap = ConcurrentHashMap<String, ConfigTrace>()

    /**
     * Listeners that receive each event after this tracker has updated its own traces; the
     * copy-on-write list keeps a dispatch loop from being disturbed by concurrent changes.
     */
    private val listeners = CopyOnWriteArrayList<ConfigListener2>()

    /**
     * 获取或创建配置的追踪记录
     */
    fun getTrace(configId: String): ConfigTrace {
        // The fast path reads without locking. On a miss a new trace is built and putIfAbsent
        // picks the winner, so racing callers all get the stored instance, while the losing trace
        // is discarded after already being logged.
        return configMap[configId] ?:let {
            val value = ConfigTrace(dirConfig, configId)
            logDebug("new Trace[$configId] is created.")
            configMap.putIfAbsent(configId, value) ?: value
        }
    }

    /**
     * 有序的（预加载的排在更新列表之前且不做浅拷贝）
     */
    val configIds: List<String>
        get() = if (configMap.isEmpty()) {
            // With no traces yet, the live preloaded list itself is returned, not a copy.
            preloadedIds
        } else {
            // Preloaded ids come first in insertion order, followed by tracked ids that were never
            // preloaded: preloaded [a, b] and keys {b, c} give [a, b, c]. The order of the
            // appended keys is the map's own order.
            preloadedIds + configMap.keys.filter { be ->
                !preloadedIds.contains(be)
            }
        }

    override fun onConfigPreload(configIdList: List<String>) {
        logDebug("onConfigBuild and preload.. $configIdList")
        // An empty list returns before the listeners are notified.
        if (configIdList.isEmpty()) return
        // Locking makes the filter-then-add step atomic across concurrent preload calls, so no id
        // is added twice; the list alone only makes single operations atomic.
        synchronized(preloadedIds) {
            configIdList.filter { be ->
                !preloadedIds.contains(be)
            }.let { newIds ->
                newIds.forEach { id ->
                    configMap[id]?.preloaded = true
                }
                preloadedIds.addAll(newIds)
            }
        }
        // Listeners get the full input list, including ids that were already preloaded.
        listeners.toList().forEach {
            it.onConfigPreload(configIdList)
        }
    }

    /**
     * Marks each config as hard-coded, either in a new trace or by overwriting type, version and
     * flags on the existing one; preloaded is recomputed from the current preloadedIds.
     */
    override fun onHardCodeLoaded(configList: List<ConfigInfo>) {
        logDebug("on hardcoded Configs copied and preload.. $configList")
        configList.forEach {
            val origin = configMap[it.getConfigId()]
            if (null == origin) {
                configMap.putIfAbsent(it.getConfigId(), ConfigTrace(
                    dirConfig,
                    it.getConfigId(),
                    it.getType(),
                    it.getVersion(),
                    true,
                    preloadedIds.contains(it.getConfigId())
                ))
                logDebug("new Trace[${it.getConfigId()}] is create when onHardCodeLoaded....")
            } else {
                configMap[it.getConfigId()]!!.let { need ->
                    need.configType = it.getType()
                    need.version = it.getVersion()
                    need.isHardCoded = true
                    need.preloaded = preloadedIds.contains(it.getConfigId())
                }
            }
        }
        listeners.toList().forEach {
            it.onHardCodeLoaded(configList)
        }
    }

    /**
     * Persists each cached version through dirConfig before tracking it, then gives every config a
     * fresh update task.
     */
    override fun onCacheConfigLoaded(configList: List<ConfigInfo>) {
        logDebug("onConfig cached .. $configList")
        for (i in  configList.indices) {
            val config = configList[i]
            dirConfig.saveVersion(config.getConfigId(), config.getVersion())
            val origin = configMap[config.getConfigId()]
            if (null == origin) {
                configMap.putIfAbsent(config.getConfigId(), ConfigTrace(
                    dirConfig,
                    config.getConfigId(),
                    config.getType(),
                    config.getVersion(),
                    preloaded = preloadedIds.contains(config.getConfigId())
                ))
                logDebug("new Trace[${config.getConfigId()}] is create when onCacheConfigLoaded....")
            } else {
                configMap[config.getConfigId()]!!.let { origin ->
                    origin.configType = config.getType()
                    origin.version = config.getVersion()
                    origin.preloaded = preloadedIds.contains(config.getConfigId())
                }
            }
            configMap[config.getConfigId()]?.let {
                it.updateTask = ConfigUpdater.create(
                    dirConfig,
                    config.getConfigId(),
                    config.getVersion(),
                    config.getType()
                )
                // State codes set by this class: 1 loaded from cache, 10 version check, 20 new
                // version found, 40 loading, 101 updated, -8 updated with a non-positive version,
                // 200 failed.
                it.state = 1
            }
        }
        listeners.toList().forEach {
            it.onCacheConfigLoaded(configList)
        }
    }

    override fun onConfigVersionChecking(configId: String) {
        if (configMap[configId] == null) {
            configMap.putIfAbsent(configId, ConfigTrace(
                dirConfig,
                configId,
                preloaded = preloadedIds.contains(configId)
            ))
            logDebug("new Trace[$configId] is create when onConfigVersionChecking....")
        }
        configMap[configId]?.state = 10
        listeners.toList().forEach {
            it.onConfigVersionChecking(configId)
        }
    }

    override fun onConfigNewVersion(type: Int, configId: String, version: Int) {
        if (configMap[configId] == null) {
            configMap.putIfAbsent(configId, ConfigTrace(dirConfig, configId, preloaded = preloadedIds.contains(configId)))
            logDebug("new Trace[$configId] is create when onConfigNewVersion....")
        }
        configMap[configId]?.let {
            it.configType = type
            it.state = 20
        }
        listeners.toList().forEach {
            it.onConfigNewVersion(type, configId, version)
        }
        // Only the type and state change on the trace; its version is changed later in
        // onConfigUpdated.
        callback.reportConfigState(configId, type, version)
    }

    override fun onConfigLoading(type: Int, configId: String, step: Int) {
        if (configMap[configId] == null) {
            configMap.putIfAbsent(configId, ConfigTrace(
                dirConfig,
                configId,
                preloaded = preloadedIds.contains(configId)
            ))
            logDebug("new Trace[$configId] is create when onConfigLoading....")
        }
        configMap[configId]?.let {
            // Keeps the step so a later failure report can be matched to the stage that was
            // running.
            it.currentStep = step
            it.state = 40
        }
        listeners.toList().forEach {
            it.onConfigLoading(type, configId, step)
        }
    }

    override fun onConfigUpdated(type: Int, configId: String, version: Int, path: String) {
        logDebug("onConfigUpdated .. [$configId, $type, $version] -> $path")
        // The version is persisted only for a non-empty path, but the trace below takes the
        // version either way.
        if (path.isNotEmpty()) {
            dirConfig.saveVersion(configId, version)
        }
        if (configMap[configId] == null) {
            configMap.putIfAbsent(configId, ConfigTrace(dirConfig, configId, preloaded = preloadedIds.contains(configId)))
            logDebug("new Trace[$configId] is create when onConfigUpdated....")
        }
        configMap[configId]?.let {
            it.configType = type
            it.path = path
            it.version = version
            // For example, version 3 gives 101, while version 0 or -1 gives -8.
            it.state =  if (version > 0)
                101
            else
                -8
        }
        listeners.toList().forEach {
            it.onConfigUpdated(type, configId, version, path)
        }
        // The data source is told about the load even when the version is not positive.
        callback.onConfigsLoaded(ConfigInfo(configId, type, version))
    }

    override fun onConfigLoadFailed(type: Int, configId: String, step: Int, t: Throwable?) {
        logError("onConfig loading failed.. [$configId, $type] -> $step(message:${t})")
        // Unlike the other handlers, no trace is created for an unknown id; only an existing trace
        // is updated.
        configMap[configId]?.let {
            it.currentStep = step
            it.state = 200
        }
        listeners.toList().forEach {
            it.onConfigLoadFailed(type, configId, step, t)
        }
        // A null throwable is replaced by an IllegalStateException naming the step, so the data
        // source always receives an error object.
        callback.onLoadFailure(t ?: IllegalStateException("download failed, current step is $step"))
    }

    override fun onNetworkChanged(networkType: String) {
        listeners.toList().forEach {
            it.onNetworkChanged(networkType)
        }
    }

    private fun logDebug(msg: String) {
        logger.debug("ConfigState", msg)
    }

    private fun logError(msg: String) {
        logger.error("ConfigState", msg)
    }

}
