/*
 * Serves TapManifest entries for one config and tells a single file listener where the config's
 * directory is. onConfigChanged refreshes the directory from the trace path and notifies the
 * listener, and setFileListener notifies at once when the trace is already loaded or failed.
 * queryManifests first adds a placeholder manifest chosen by trace state and returns it. Only when
 * no placeholder applies does it read the TapManifest file in the directory and attach plugin file
 * paths from sibling files. A missing directory or manifest file yields one default TapManifest.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.ConfigTraceUtils
import com.heytap.nearx.cloudconfig.bean.PluginInfo
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.TapManifest
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class TapManifestFileProvider(
    private val configTrace: ConfigTrace
) : EntityProvider<TapManifest> {


    private val configId = configTrace.configId
    /**
     * Reassigned by onConfigChanged, so queries see the latest existing path.
     */
    private var configDir = File(configTrace.path)
    private var fileListener: ((String, File) -> Unit)? = null

    override fun onConfigChanged(configId: String, status: Int, moduleName: String) {
        val dir = File(configTrace.path)
        // Reports for other config ids, or for a path not yet on disk, leave the directory and the
        // listener untouched.
        if (configId == configTrace.configId && dir.exists()) {
            this.configDir = dir
            notifyFileListener()
        }
    }

    private fun notifyFileListener() {
        fileListener?.invoke(configId, configDir)
    }

    fun setFileListener(listener: (String, File) -> Unit) {
        // Setting the same listener reference again neither replaces it nor triggers another
        // notification.
        if (fileListener == listener) return
        fileListener = listener
        if (ConfigTraceUtils.isLoaded(configTrace.state) || ConfigTraceUtils.isFailed(configTrace.state)) {
            //如果已加载或失败，则触发一次事件
            notifyFileListener()
        }
    }


    @Throws(IOException::class)
    fun queryManifests(queryParams: QueryParams): List<TapManifest> {
        val resultList = CopyOnWriteArrayList<TapManifest>()
        val nameFileMap = ConcurrentHashMap<String, String>()
        val pluginInfoList = CopyOnWriteArrayList<PluginInfo>()

        //先获取全局最新状态进行状态填充，然后根据文件来补充信息
        fillManifestForConfig(resultList)

        // Placeholder states return early, so no file is read for them.
        if (resultList.isNotEmpty()) return resultList

        if (!configDir.exists() || !configDir.isDirectory) {
            return listOf(TapManifest())
        }
        //获取配置文件地址信息
        configDir.listFiles()?.forEach {
            if (it.name == "TapManifest") {
                val bytes = it.readBytes()
                if (it.canRead() && bytes.isNotEmpty()) {
                    resultList.add(TapManifest.ADAPTER.decode(bytes))
                }
            } else {
                // Every other file in the directory is a candidate plugin file, keyed by its name.
                nameFileMap[it.name] = it.absolutePath
            }
        }

        if (resultList.isEmpty()) return listOf(TapManifest())
        //填充文件地址等信息
        resultList[0].pluginList.forEach { pluginInfo ->
            val pluginNameFile = mutableMapOf<String, String>()
            // Matching is by substring: plugin "core" matches file "core_v2.apk". When several
            // files match, the first in map iteration order wins.
            nameFileMap.forEach { (fileName, filePath) ->
                if (fileName.contains(pluginInfo.pluginName!!)) {
                    pluginNameFile[fileName] = filePath
                }
            }
            val filePath = pluginNameFile.values.firstOrNull()
            pluginInfoList.add(if (filePath != null) pluginInfo.copy(path = filePath) else pluginInfo)
        }

        // Only the first decoded manifest is enriched and marked present with status 0; any
        // further manifests are returned as decoded.
        resultList[0] = resultList[0].copy(pluginList = pluginInfoList, isFileExist = true, status = 0)
        return resultList
    }

    //根据配置状态码填充占位清单，其他状态不填充
    private fun fillManifestForConfig(list: MutableList<TapManifest>) {
        // States -8 and -1 keep the trace version with status 1, -3 sets version -2 with status 1,
        // and -2 sets version -3 with status 2; any other state adds nothing, so queryManifests
        // goes on to read files.
        when (configTrace.state) {
            -8 -> {
                list.add(
                    TapManifest(
                        artifactId = configId,
                        artifactVersion = configTrace.version,
                        pluginList = emptyList(),
                        extInfo = null,
                        isFileExist = false,
                        status = 1
                    )
                )
            }
            -3 -> {
                list.add(
                    TapManifest(
                        artifactId = configId,
                        artifactVersion = -2,
                        pluginList = emptyList(),
                        extInfo = null,
                        isFileExist = false,
                        status = 1
                    )
                )
            }
            -2 -> {
                list.add(
                    TapManifest(
                        artifactId = configId,
                        artifactVersion = -3,
                        pluginList = emptyList(),
                        extInfo = null,
                        isFileExist = false,
                        status = 2
                    )
                )
            }
            -1 -> {
                list.add(
                    TapManifest(
                        artifactId = configId,
                        artifactVersion = configTrace.version,
                        pluginList = emptyList(),
                        extInfo = null,
                        isFileExist = false,
                        status = 1
                    )
                )
            }
        }
    }


}
