/*
 * Loads bundled and stored configs at startup and drives update checks for them. loadConfigs seeds
 * the store with default ids and unpacks each bundled asset. Each unpacked asset is copied to a
 * file, database or plugin location by type and saved to the ConfigStore. The final list is then
 * read back from the task manager and handed to a callback together with a deferred "mark checked"
 * action. Update requests go through a lazily built ConfigsUpdateLogic, which is null when no
 * AreaHost service is registered, so update calls then do nothing. The class also serves as
 * DataSource2, turning task events into statistics, tracked events and error logs on the
 * CloudConfigCtrl. Its lateinit fields must be assigned before any method runs.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import app.instant.CloudConfigEnv
import app.instant.DefaultRetryPolicy
import app.instant.NetworkUtils
import app.instant.RetryPolicy
import com.oplus.nearx.cloudconfig.CloudConfigCtrl
import com.oplus.nearx.cloudconfig.api.AreaHost
import com.oplus.nearx.cloudconfig.api.ConfigLoader
import com.oplus.nearx.cloudconfig.api.ConfigSink
import com.oplus.nearx.cloudconfig.api.LocalConfig
import com.oplus.nearx.cloudconfig.bean.ConfigInfo
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.datasource.task.CheckTask
import com.oplus.nearx.cloudconfig.datasource.task.DatabaseCopyTask
import com.oplus.nearx.cloudconfig.datasource.task.FileCopyTask
import com.oplus.nearx.cloudconfig.datasource.task.LocalUnzipTask
import com.oplus.nearx.cloudconfig.datasource.task.UnzipPluginTask
import com.oplus.nearx.cloudconfig.device.DeviceConditions
import com.oplus.nearx.cloudconfig.impl.ConfigStore
import com.oplus.nearx.cloudconfig.stat.ConfigStat
import com.oplus.nearx.net.HttpClient
import java.io.ByteArrayInputStream
import java.util.concurrent.CopyOnWriteArrayList

class CloudConfigDataSource : ConfigLoader<ConfigInfo>, DataSource2 {
    companion object {
        private const val TAG = "DataSource"
    }

    /**
     * Used both for statistics and as the product id given to CheckUpdateRequester in ImplFactory.
     */
    private lateinit var signatureKey: String

    private lateinit var monitor: CloudConfigCtrl

    /**
     * Defaults to 0 and is only passed on to ConfigStat.create.
     */
    private var configType: Int = 0

    private lateinit var deviceConditions: DeviceConditions

    /**
     * Its value may be null, and every caller goes through ?.; without update logic, checks return
     * false or are skipped.
     */
    private lateinit var taskLazy: Lazy<ConfigsUpdateLogic?>

    private lateinit var taskManager: ConfigDataSource

    lateinit var impl: ConfigStore
        private set

    /**
     * Keys already being checked are dropped first; for example, keyList [a, b] with checkingList
     * [b] requests only [a]. Returns false when nothing is left, the network is down, or there is
     * no update logic.
     */
    fun checkUpdate(context: Context, keyList: List<String>): Boolean {
        val checkList = keyList - impl.checkingList
        val isNetworkAvailable: Boolean = NetworkUtils.isNetworkAvailable(context)
        logDebug("正在请求更新 " + "方法：checkUpdate  " + "网路状态 ： $isNetworkAvailable   ")
        if (checkList.isNotEmpty() && isNetworkAvailable) {
            return taskLazy.value?.requestUpdateConfigs(context, checkList.toList()) ?: false
        }
        return false
    }

    fun loadConfigs(
        context: Context,
        localConfigs: List<LocalConfig>,
        defaultConfigs: List<String>,
        callback: (configs: List<ConfigInfo>, bindConfigs: () -> Unit) -> Unit
    ) {
        // Defaults are registered before the asset configs are saved.
        impl.initDefaults(defaultConfigs)
        val cacheConfigList: MutableList<ConfigInfo> = copyAssetConfigs(context, localConfigs)
        impl.saveConfigs(cacheConfigList)
        // The list given to the callback comes from the task manager's local listing, not from the
        // assets just copied, so configs already on disk are included.
        val finalConfigList: List<ConfigInfo> = refreshLocalConfigs()
        // Marking the configs as checked is left to the caller, which decides when to bind them.
        callback.invoke(finalConfigList) {
            impl.markChecked(finalConfigList)
        }
    }

    @Suppress("RemoveExplicitTypeArguments", "USELESS_CAST")
    private fun copyAssetConfigs(
        context: Context,
        assetConfigs: List<LocalConfig>
    ): MutableList<ConfigInfo> {
        // A CopyOnWriteArrayList is handed back to loadConfigs as a plain MutableList.
        val cacheConfigList = CopyOnWriteArrayList<ConfigInfo>()
        // Only the second component of each LocalConfig is used: the raw asset bytes.
        assetConfigs.forEach { (_, asset): LocalConfig ->
            try {
                // The unzip task checks the asset against the signature key and can look up an
                // already stored config with the same id through findConfig.
                val task = LocalUnzipTask(
                    taskManager,
                    ByteArrayInputStream(asset),
                    computeSignatureKey(),
                    { configId -> findConfig(configId) }
                ).execute()
                if (task.success) {
                    // config type: 2 file, 1 database, 3 plugin
                    when (task.configInfo?.type) {
                        2 -> {
                            logDebug(
                                "Local unzip ConfigItem[${task.configInfo?.configCode}] " +
                                        "and copy to file dir: $task", "Asset"
                            )
                            FileCopyTask(taskManager, task, null).execute()
                        }
                        1 -> {
                            logDebug(
                                "Local unzip ConfigItem[${task.configInfo?.configCode}] " +
                                        "and copy to database dir: $task", "Asset"
                            )
                            DatabaseCopyTask(taskManager, task, null).execute()
                        }
                        3 -> {
                            logDebug(
                                "Local unzip ConfigItem[${task.configInfo?.configCode}] " +
                                        "and copy to ZipFile dir: $task", "Asset"
                            )
                            // The cast throws ClassCastException if taskManager is not a
                            // ConfigSink, which the catch below logs before it moves on to the
                            // next asset.
                            UnzipPluginTask(taskManager as ConfigSink, task, null).execute()
                        }
                    }
                    // Added whenever unzipping succeeded, independent of which copy branch ran.
                    task.configInfo?.let { cacheConfigList.add(it) }
                } else {
                    logDebug(
                        "Local ConfigItem[${task.configInfo?.configCode}] ,$task " +
                                "taskName:LocalSourceCloudTask checkFileFailed", "Asset"
                    )
                }
            } catch (e: Exception) {
                // A failing asset is logged and reported, and the remaining assets are still
                // processed.
                logDebug("copy default assetConfigs failed: $e", "Asset")
                monitor.logError(e.message ?: "copy default assetConfigs failed: ", e)
            }
        }
        return cacheConfigList
    }

    private fun refreshLocalConfigs(): List<ConfigInfo> {
        logDebug("start checkout local configFiles and do merge when duplicated.", TAG)
        // On failure an empty list is returned, so loadConfigs still calls its callback.
        return try {
            taskManager.listLocalConfigs()
        } catch (e: Exception) {
            logDebug("checkUpdateRequest failed, reason is $e", "Request")
            monitor.logError(e.message ?: "", e)
            CopyOnWriteArrayList()
        }.also {
            logDebug("refresh local configs and newConfigList is $it", TAG)
        }
    }

    fun requestUpdate(context: Context, configId: String, isUpdateEnabled: Boolean) {
        // Acts only when hasConfigFlag returns zero or less and CheckTask has not yet checked this
        // id.
        if (taskManager.hasConfigFlag(configId) <= 0) {
            if (!CheckTask.instance.hasChecked(configId)) {
                if (isUpdateEnabled) {
                    taskLazy.value?.requestUpdateConfigs(
                        context,
                        listOf(configId)
                    )
                } else {
                    // With updates disabled, the failure is recorded in the store instead of
                    // sending a request.
                    impl.updateState(
                        0,
                        configId,
                        -4,
                        IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
                    )
                }
            }
        }
    }

    private fun findConfig(configCode: String) = impl.getConfig(configCode)

    /**
     * Recomputed from the monitor on every call rather than cached.
     */
    private fun computeSignatureKey() = CloudConfigEnv.getSignatureKey(monitor)

    /**
     * Missing item fields fall back to an empty code, type 0 and version -1.
     */
    override fun getStatistics(configItem: UpdateConfigItem): ConfigStat = ConfigStat.create(
        configType,
        signatureKey,
        configItem.config_code.orEmpty(),
        configItem.type ?: 0,
        configItem.version ?: -1,
        deviceConditions.brand,
        deviceConditions.networkType,
        monitor,
        impl,
        { logDebug(it, "TASK") })

    override fun recordEvent(
        context: Context,
        categoryId: String,
        eventId: String,
        map: Map<String, String>
    ) {
        monitor.trackEvent(context, categoryId, eventId, map)
    }

    override fun recordError(msg: String, throwable: Throwable) {
        monitor.logError(msg, throwable)
    }

    override fun onConfigResult(result: ConfigInfo) {
        // Forwards the finished config to the update logic; ignored when there is none.
        taskLazy.value?.onConfigFinished(result.configCode, result.type, result.version)
    }

    override fun onLoadFailure(t: Throwable) {
        logDebug("on config Data loaded failure: $t", "DataSource")
    }

    // Marks every config that is still being checked as failed.
    fun failCheckingConfigs() {
        // Null ids are logged and skipped rather than updated.
        for (configId in impl.checkingList) {
            if (configId != null) {
                impl.updateState(
                    0,
                    configId,
                    -4,
                    IllegalStateException("request configs failed [timeInterval or network Useless] when checking update..")
                )
            } else {
                logDebug("Exception State checkingList[] configId:$configId is null ")
            }
        }
    }

    private fun logDebug(any: Any, tag: String = TAG) {
        monitor.logger.i(tag, any.toString())
    }

    /**
     * Reads the owner's lateinit fields only when invoked, so the lazy value must not be touched
     * before they are set. HttpClient and RetryPolicy fall back to defaults when no service is
     * registered.
     */
    private class ImplFactory(private val owner: CloudConfigDataSource) : () -> ConfigsUpdateLogic? {
        override fun invoke(): ConfigsUpdateLogic? {
            val client = owner.monitor.getService(HttpClient::class.java) ?: HttpClient.defaultClient()
            val host = owner.monitor.getService(AreaHost::class.java)
            val retryPolicy = owner.monitor.getService(RetryPolicy::class.java)
                ?: DefaultRetryPolicy()
            // AreaHost has no fallback, so without it there is no update logic at all.
            return if (host != null) {
                ConfigsUpdateLogic(
                    owner.taskManager,
                    owner.monitor.logger,
                    owner.impl,
                    client,
                    host,
                    retryPolicy,
                    CheckUpdateRequester(
                        client,
                        owner.monitor.logger,
                        owner.signatureKey,
                        owner.deviceConditions
                    ),
                    owner.computeSignatureKey(),
                    owner
                )
            } else null
        }
    }
}
