/*
 * Manages on-device storage for one product's cloud configs. It resolves a root directory, which
 * is either the given path or an app-private fallback. It builds database, file, directory and
 * temp paths from a config id and version, and keeps flags and versions in a SharedPreferences
 * file. Local scans gather cached files, directories and matching databases into ConfigInfo
 * entries and delete older copies of each id. Cleanup removes data belonging to other condition
 * directories, and other preference files for this product. Directories are lazy and created on
 * first use; configDir and cacheDir both build on dataDir.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import android.os.Build
import app.util.text.fixFileName
import com.oplus.common.Logger2
import com.oplus.nearx.cloudconfig.api.ConfigSink
import com.oplus.nearx.cloudconfig.bean.ConfigInfo
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class ConfigDataSource(
    private val context: Context,
    private val configRootDir: String,
    private val productId: String,
    private val configDirName: String,
    private val filePrefix: String,
    private val prefsName: String
) : ConfigSink {

    companion object {
        /**
         * Matches cache entries named Nearx_<id>@<digits>, such as "Nearx_abc@3", where the id may
         * hold only letters, digits, underscore and hyphen.
         */
        private val namePattern = Regex("^Nearx_[A-Za-z0-9_-]+@\\d+$")
    }

    private var logger: Logger2? = null

    private val preferences by lazy {
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
    }

    /**
     * On API 24 and later the folder comes straight from dataDir. Older versions search beside
     * filesDir and give null if it is absent or the lookup throws, which makes
     * clearOtherConditions skip preference cleanup.
     */
    private val sharedPrefsDir by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File(context.dataDir, "shared_prefs")
        } else
            try {
                context.filesDir.parentFile?.let {
                    it.listFiles { file -> file.isDirectory && file.name == "shared_prefs" }
                }?.firstOrNull()
            } catch (e: Exception) {
                null
            }
    }

    private val configDir by lazy {
        File(dataDir.toString() + File.separator + "files").apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    /**
     * Uses configRootDir/productId when a root is given, creating it if needed. If mkdirs fails,
     * the app-private directory from getDir(productId) is used instead.
     */
    private val dataDir by lazy {
        if (configRootDir.isNotEmpty()) {
            val rootDir = File(configRootDir + File.separator + productId)
            if (!rootDir.exists()) {
                if (!rootDir.mkdirs()) {
                    logMessage("create Dir[$rootDir] failed.., use Default Dir")
                    context.getDir(productId, Context.MODE_PRIVATE)
                } else {
                    rootDir
                }
            } else {
                rootDir
            }
        } else {
            context.getDir(productId, Context.MODE_PRIVATE)
        }
    }

    /**
     * mkdir creates only the last level here, which works because reading configDir has already
     * created its parent.
     */
    private val cacheDir by lazy {
        File(configDir.toString() + File.separator + configDirName).apply {
            if (!exists()) {
                mkdir()
            }
        }
    }

    var ready = false
        private set

    var version = 0

    private fun temp(): File {
        return File(dataDir.toString() + File.separator + "temp").apply {
            if (!exists()) mkdirs()
        }
    }

    /**
     * The key joins id and version: id "cfg" with version 5 gives "cfg_5". A flag that was never
     * set reads false.
     */
    fun hasConfigFlag(configId: String, version: Int) =
        preferences.getBoolean("${configId}_$version", false)

    fun setConfigFlag(configId: String, version: Int) {
        preferences.edit().putBoolean("${configId}_$version", true).apply()
    }

    fun setProductVersion(version: Int) {
        preferences.edit().putInt("ProductVersion", version).apply()
        logMessage("update product version. {ProductVersion -> $version}", "DataSource")
    }

    fun getProductVersion(): Int {
        return preferences.getInt("ProductVersion", 0)
    }

    fun putConfigInt(configId: String, value: Int) {
        preferences.edit().putInt(configId, value).apply()
    }

    fun getConfigInt(configId: String, default: Int = 0) = preferences.getInt(configId, default)

    fun getConditionsDimen(): Int = preferences.getInt("ConditionsDimen", 0)

    /**
     * Type 1 drops every database named filePrefix+configId@N. Other types delete every
     * Nearx_configId@N entry beside configFile. In both cases the Int stored under configId is
     * then removed.
     */
    fun clearOldData(configId: String, type: Int, configFile: File) {
        when (type) {
            1 ->
                context.databaseList().filter {
                    it.matches(Regex("^$filePrefix$configId@\\d+$"))
                }.forEach {
                    context.deleteDatabase(it)
                    logMessage("delete old data source($type): $it")
                }
            else -> configFile.parentFile?.listFiles { _, name ->
                name.matches(Regex("^Nearx_${configId}@\\d+$"))
            }?.forEach {
                deleteRecursively(it)
                logMessage("delete old data source($type): $it")
            }
        }
        preferences.edit().remove(configId).apply()
    }

    // type: 1 数据库, 2 文件, 3 目录, 其他为临时文件
    override fun getDataSourceName(
        configId: String,
        version: Int,
        type: Int,
        endfix: String
    ): String {
        // For example, id "cfg" at version 2 with type 2 gives cacheDir/Nearx_cfg@2, and with type
        // 1 gives the database path for filePrefix+"cfg@2". Other types append a random UUID and
        // endfix, so each temp path is unique.
        val name = "$configId@$version"
        return when (type) {
            1 -> context.getDatabasePath(filePrefix + name).absolutePath
            2 ->
                cacheDir.toString() + File.separator + "Nearx_" + name
            3 ->
                cacheDir.toString() + File.separator + File.separator + "Nearx_" + name
            else -> temp().toString() + File.separator + "Nearx_" + name + "_" + UUID.randomUUID() + "_" + endfix
        }
    }

    private fun parseFileName(type: Int, file: File): Pair<String, Int> {
        val prefix = when (type) {
            2, 3 -> "Nearx_"
            else -> filePrefix
        }

        // Strips the type's prefix and splits on "@", so "Nearx_cfg@7" yields ("cfg", 7). A
        // version that is not numeric becomes 0.
        val list = file.name.substring(prefix.length).split("@")
        return list.first() to (list.last().toIntOrNull() ?: 0)
    }

    /**
     * Cache entries are read first, files as type 2 and directories as type 3, then databases as
     * type 1. distinctBy keeps the first entry for each id.
     */
    fun listLocalConfigs() =
        CopyOnWriteArrayList<ConfigInfo>().apply {
            cacheDir.listFiles { file -> file.name.matches(namePattern) }?.forEach {
                logMessage(">> local cached fileConfig is $it")
                if (it.isFile) {
                    addLocalConfig(2, this, it)
                } else {
                    addLocalConfig(3, this, it)
                }
            }

            context.databaseList().filter {
                it.matches(Regex("^$filePrefix\\S+@\\d+$"))
            }.forEach {
                logMessage(">> find local config database is [$it]")
                addLocalConfig(1, this, File(it))
            }
        }.distinctBy {
            //去重：较新版本在addLocalConfig中被插入到列表头部，保留第一个即保留新版本
            it.configId
        }

    private fun addLocalConfig(type: Int, list: MutableList<ConfigInfo>, file: File) {
        val (configId, version) = parseFileName(type, file)
        // When the id is already listed, the storage of the older version is deleted. A newer
        // version is put at index 0 so that distinctBy picks it over the stale entry, which stays
        // in the list. For example, cfg@1 followed by cfg@3 deletes cfg@1's path and prepends
        // cfg@3.
        val record = list.firstOrNull { it.configId == configId }
        if (record == null) {
            list += ConfigInfo(configId, type, version)
        } else {
            if (record.version < version) {
                val pending = File(getDataSourceName(configId, record.version, type))
                deleteConfigFile(type, pending)
                logMessage("delete old data source($type): $pending")
                list.add(0, ConfigInfo(configId, type, version))
            } else {
                logMessage("delete old data source($type): $record")
                deleteConfigFile(type, file)
            }
        }
    }

    /**
     * Databases are deleted by name through the context; everything else is deleted recursively.
     */
    private fun deleteConfigFile(type: Int, file: File) {
        if (type == 1) {
            context.deleteDatabase(file.name)
        } else {
            deleteRecursively(file)
        }
    }

    /**
     * Removes Nearx-prefixed entries under configDir other than the current condition directory.
     * It then checks each cache entry and each product database against configData. Finally it
     * clears and deletes this product's preference files, except the one named prefsName.
     */
    fun clearOtherConditions(configData: Any) {
        configDir.listFiles()
            .filter {
                it.name.startsWith("Nearx") && it.name != configDirName
            }
            .forEach {
                logMessage("delete other conditions file source: $it")
                deleteRecursively(it)
            }

        cacheDir.listFiles()?.forEach { deleteOtherData(configData, it) }
        context.databaseList().filter {
            it.matches(Regex("Nearx_${productId}_\\S+@\\d+$")) && (it.matches(Regex("^$filePrefix\\S+@\\d+$")) || !it.matches(
                Regex("^$filePrefix\\S+@\\d+$")
            ))
        }.forEach { deleteOtherData(configData, it) }

        sharedPrefsDir?.listFiles { _, name ->
            name.startsWith("CloudConfig@Nearx_${productId.fixFileName()}_") && name != "$prefsName.xml"
        }?.forEach {
            logMessage("delete other conditions sharedPreference: $it")
            // The file name without ".xml" is the preference name that getSharedPreferences
            // expects.
            clearSharedPreferences(it.nameWithoutExtension)
            it.delete()
        }
    }

    private fun clearSharedPreferences(name: String) {
        val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        preferences.edit().apply {
            clear()
            commit()
        }
    }

    /**
     * Children are removed first, because File.delete fails on a directory that is not empty.
     */
    private fun deleteRecursively(file: File) {
        if (file.isDirectory) {
            file.listFiles()?.forEach { deleteRecursively(it) }
        }
        file.delete()
    }

    private fun logMessage(msg: String, tag: String = "DirData") {
        logger?.log(tag, msg)
    }

    /**
     * configData is either a list of UpdateConfigItem, which is checked item by item, or a single
     * UpdateConfigItem. item is a File from the cache or a database name as a String.
     */
    private fun deleteOtherData(data: Any?, item: Any?) {
        if (data is List<*>) {
            deleteOtherDataList(data as List<UpdateConfigItem>, item)
        } else {
            deleteOtherDataItem(data as UpdateConfigItem, item)
        }
    }

    private fun deleteOtherDataList(list: List<UpdateConfigItem>, item: Any?) {
        list.forEach { data ->
            deleteOtherDataItem(data, item)
        }
    }

    private fun deleteOtherDataItem(data: UpdateConfigItem, item: Any?) {
        val path = if (item is File) {
            item.absolutePath
        } else {
            item as String
        }

        val isDataBase = item is String
        val details = if (isDataBase) {
            parseFileName(1, context.getDatabasePath(item as String))
        } else {
            parseFileName(2, item as File)
        }
        // An entry whose path lacks configDirName belongs to another condition and is removed.
        // Inside the current condition, an entry is removed only when its id equals config_code
        // and its version differs. For example, Nearx_cfg@2 is removed when config_code is "cfg"
        // and version is 3.
        if (!path.contains(configDirName)) {
            logMessage("delete other conditions data source: $item")
            if (isDataBase) {
                context.deleteDatabase(item as String)
            } else {
                deleteRecursively(item as File)
            }
        } else if (data.config_code == details.first && data.version?.equals(details.second) != true) {
            logMessage("delete other conditions data source: $item")
            if (isDataBase) {
                context.deleteDatabase(item as String)
            } else {
                deleteRecursively(item as File)
            }
        }
    }
}
