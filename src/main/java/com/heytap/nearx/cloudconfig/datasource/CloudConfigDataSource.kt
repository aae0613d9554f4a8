/*
 * Coordinates config loading for one product and config type. Built-in asset configs are verified
 * and copied into local storage, cached local configs are read back, and network update checks go
 * through a lazily created `ConfigWorker`. `ConfigStateTracker` keeps per-config state and
 * receives the load events. This instance acts as the worker's `DataSourceCallback`: it forwards
 * stats and errors to the controller and builds a stat reporter per update item. The worker and
 * its services are resolved on first use, so the controller must provide them by then.
 */
package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import app.instant.RetryPolicy2
import com.heytap.env.TestEnv
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.ConfigBytesSource
import com.heytap.nearx.cloudconfig.api.ConfigListener
import com.heytap.nearx.cloudconfig.api.ConfigListener2
import com.heytap.nearx.cloudconfig.api.ExceptionHandler
import com.heytap.nearx.cloudconfig.bean.ConfigInfo
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.datasource.task.CloudTaskRegistry
import com.heytap.nearx.cloudconfig.datasource.task.CopyToDatabaseTask
import com.heytap.nearx.cloudconfig.datasource.task.CopyToFileTask
import com.heytap.nearx.cloudconfig.datasource.task.CopyToZipFileTask
import com.heytap.nearx.cloudconfig.datasource.task.LocalSourceCloudTask
import com.heytap.nearx.cloudconfig.device.DeviceConditions
import com.heytap.nearx.cloudconfig.impl.ConfigStateTracker
import com.heytap.nearx.cloudconfig.stat.ConfigStatReporter
import com.heytap.nearx.net.HttpClientConfig
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList

internal class CloudConfigDataSource private constructor(
    private val controller: CloudConfigInstance,
    private val productId: String,
    private val configType: Int,
    private val dirConfig: DirConfig,
    private val matchConditions: DeviceConditions
) : ConfigListener<ConfigInfo>, DataSourceCallback {

    companion object {
        /**
         * Plain factory that forwards every argument to the private constructor.
         */
        fun create(
            controller: CloudConfigInstance,
            productId: String,
            configType: Int,
            dirConfig: DirConfig,
            matchConditions: DeviceConditions
        ) =
            CloudConfigDataSource(
                controller = controller,
                productId = productId,
                dirConfig = dirConfig,
                matchConditions = matchConditions,
                configType = configType
            )
    }

    private var checkInterval = dirConfig.interval()
    /**
     * The tracker is given this instance as its listener, so its load results come back through
     * `onConfigsLoaded` and `onLoadFailure`.
     */
    val configManager = ConfigStateTracker(this, dirConfig, controller.getLogger())
    /**
     * Created on the first `getConfigWorker` call. Each `getService(...)!!` throws if
     * `HttpClientConfig`, `AreaHost` or `RetryPolicy2` is not registered at that moment. The same
     * HTTP client is shared by the worker and its `CheckUpdateClient`.
     */
    private val lazyWorker = lazy {
        val client = controller.getService(HttpClientConfig::class.java)!!
        ConfigWorker(
            config = dirConfig,
            logger = controller.getLogger(),
            listener = configManager,
            client = client,
            areaHost = controller.getService(AreaHost::class.java)!!,
            retryPolicy = controller.getService(RetryPolicy2::class.java)!!,
            checkUpdateClient = CheckUpdateClient(
                client,
                controller.getLogger(), productId, matchConditions
            ),
            signatureKey = signatureKey(),
            callback = this
        )
    }

    fun checkAndLoadConfigs(
        context: Context,
        keyList: List<String>
    ): Boolean {
        // Concatenation keeps duplicates, e.g. keyList `[a]` plus tracked `[a, b]` gives `[a, a,
        // b]`. An empty union returns false without creating the worker.
        return (keyList + configManager.configIds).run {
            if (isEmpty()) {
                false
            } else {
                getConfigWorker().checkAndLoad(context, toList())
            }
        }
    }

    fun loadConfigs(
        context: Context,
        localConfigs: List<ConfigBytesSource>,
        defaultConfigs: List<String>,
        callback: (List<ConfigInfo>, () -> Unit) -> Unit
    ) {
        // Order matters: defaults are registered first, then verified asset copies are reported as
        // hard-coded, then the cached local list goes to the callback.
        configManager.onConfigPreload(defaultConfigs)
        copyAssetConfigs(context, localConfigs).let { list ->
            configManager.onHardCodeLoaded(list)
            getLocalConfigList().let { list ->
                callback(list) {
                    configManager.onCacheConfigLoaded(list)
                }
            }
        }
    }

    /**
     * 拷贝内置的配置信息到对应的本地目录
     */
    private fun copyAssetConfigs(
        context: Context,
        list: List<ConfigBytesSource>
    ): List<ConfigInfo> {
        // Holds only configs whose asset passed verification; failed or throwing assets are left
        // out.
        val resultList = CopyOnWriteArrayList<ConfigInfo>()
        list.forEach {
            try {
                // Each asset is checked against `signatureKey()`; `trace` lets the task fetch the
                // tracker's trace for a config id.
                val result = LocalSourceCloudTask(
                    dirConfig,
                    ByteArrayInputStream(it.readAsset()),
                    signatureKey(),
                    ::trace
                ).execute()
                if (result.isSuccess()) {
                    // Per the log messages, types 1, 2 and 3 go to the database, file and zip-file
                    // directories. Any other type is copied nowhere but is still added to the
                    // result list.
                    when (result.configInfo()!!.getType()) {
                        1 -> {
                            logWithTag("Local unzip ConfigItem[${result.configInfo()?.getConfigId()}] " + "and copy to database dir: $result", "Asset")
                            CopyToDatabaseTask(dirConfig, result, null).execute()
                        }
                        2 -> {
                            logWithTag("Local unzip ConfigItem[${result.configInfo()?.getConfigId()}] " + "and copy to file dir: $result", "Asset")
                            CopyToFileTask(dirConfig, result, null).execute()
                        }
                        3 -> {
                            logWithTag("Local unzip ConfigItem[${result.configInfo()?.getConfigId()}] " + "and copy to ZipFile dir: $result", "Asset")
                            CopyToZipFileTask(dirConfig, result, null).execute()
                        }
                    }
                    resultList.add(result.configInfo()!!)
                } else {
                    logWithTag("Local ConfigItem[${result.configInfo()?.getConfigId()}] ," + "$result taskName:LocalSourceCloudTask checkFileFailed", "Asset")
                }


            } catch (e: Exception) {
                logWithTag("copy default assetConfigs failed: $e", "Asset")
                controller.onError(
                    e.message ?: "copy default assetConfigs failed: ", e
                )
            }

        }
        return resultList
    }

    /**
     * 获取数据包中的数据，并根据configInfo进行数据合并
     */
    private fun getLocalConfigList(): List<ConfigInfo> {
        logWithTag("start checkout local configFiles and do merge when duplicated.", "DataSource")
        // On failure an empty list is returned, so `loadConfigs` still calls its callback.
        val list = try {
            dirConfig.loadLocalConfigs()
        } catch (e: Exception) {
            logWithTag("checkUpdateRequest failed, reason is $e", "Request")
            controller.onError(e.message ?: "", e)
            CopyOnWriteArrayList<ConfigInfo>()
        }
        logWithTag("refresh local configs and newConfigList is $list", "DataSource")
        return list
    }

    fun checkUpdateIfNeeded(
        context: Context,
        configId: String,
        networkUsable: Boolean
    ) {
        // Nothing is requested when a positive version is already stored for this id or a task for
        // it is already running.
        if (dirConfig.configVersion(
                configId,
            ) > 0 || CloudTaskRegistry.instance().isRunning(configId)
        ) {
            return
        }

        // Without network the failure is recorded in the tracker with code -4 instead of
        // attempting a request.
        if (!networkUsable) {
            configManager.onConfigLoadFailed(
                0,
                configId,
                -4,
                IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
            )
            return
        }
        //如果网络可用、并且当前不是检查禁用的状态才发起网络请求
        getConfigWorker().checkAndLoad(context, listOf(configId))
    }

    fun registerConfigs(configList: List<String>) {
        configManager.onConfigPreload(configList)
    }

    private fun trace(configId: String) = configManager.getTrace(configId)

    private fun signatureKey(): String {
        // Debug builds use the test-environment key; otherwise a fixed built-in key is returned.
        return if (controller.debugEnabled()) {
            TestEnv.cloudConfigSignatureKey()
        } else {
            "3059301306072a8648ce3d020106082a8648ce3d0301070342000458cb8f2f16eb356643b9bc7b7251091dc62d40bebe6daedc0572f93faaeeaa30d0972756dae4e181a450e195e3c41aecdafdcb9bfef9739427edeb5eec8d39da"
        }
    }

    /**
     * Builds one reporter per update item. The `!!` on `config_code`, `type` and `version` throws
     * if the item lacks any of them, and the casts assume the controller and the tracker implement
     * those interfaces.
     */
    override fun buildUpdateTask(configItem: UpdateConfigItem): ConfigStatReporter =
        ConfigStatReporter.create(
            configType,
            productId,
            configItem.config_code!!,
            configItem.type!!,
            configItem.version!!,
            matchConditions.brand(),
            matchConditions.packageName(),
            controller as ExceptionHandler,
            configManager as ConfigListener2
        ) { logWithTag(it, "TASK") }

    override fun recordEvent(
        context: Context,
        categoryId: String,
        eventId: String,
        map: Map<String, String>
    ) {
        controller.onStatEvent(context, categoryId, eventId, map)
    }

    override fun reportError(msg: String, throwable: Throwable) {
        controller.onError(msg, throwable)
    }

    /**
     * Passes the loaded config's id, type and version to the worker, creating the worker if it
     * does not exist yet.
     */
    override fun onConfigsLoaded(result: ConfigInfo) {
        getConfigWorker().onConfigLoaded(
            result.getConfigId(),
            result.getType(),
            result.getVersion()
        )
    }

    override fun onLoadFailure(t: Throwable) {
        logWithTag("on config Data loaded failure: $t")
    }

    fun reportConfigState(configId: String, default: Int, cache: Int) {
        controller.onConfigChecked(default, configId, cache)
    }

    /**
     * Synchronized on this instance; every config id currently tracked is marked failed with the
     * same -4 code and message used in `checkUpdateIfNeeded`.
     */
    @Synchronized
    fun failPendingConfigs() {
        configManager.configIds.forEach {
            configManager.onConfigLoadFailed(
                0,
                it,
                -4,
                IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
            )
        }
    }

    fun refreshDataSource() {
        // Delegates to the worker, creating it on first use.
        getConfigWorker().refresh()
    }

    private fun logWithTag(data: Any, tag: String = "DataSource") {
        controller.getLogger().info(tag, data.toString())
    }

    /**
     * Single access point to the lazy worker; the first call triggers service lookup and
     * construction.
     */
    private fun getConfigWorker() = lazyWorker.value
}
