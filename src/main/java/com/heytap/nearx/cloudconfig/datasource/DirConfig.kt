package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import com.heytap.common.Logger2
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.bean.ConfigInfo
import java.io.File

/**
 * Where one product's configs lie on the device, and the versions kept for them. Data of other
 * products, environments or device conditions lies apart. Databases are named
 * "<prefix><configId>@<version>"; files and zip directories "Nearx_<configId>@<version>".
 */
class DirConfig(
    private val context: Context,
    env: Env,
    productId: String,
    extraId: String,
    conditions: String,
    private val logger: Logger2,
    listenNetwork: Boolean,
    processName: String
) {
    private val key = "${productId}_${env.name}_${extraId}_${Integer.toHexString(conditions.hashCode())}"

    private val databasePrefix = "Nearx_${key}_"

    private val preferences = context.getSharedPreferences(
        "CloudConfig@Nearx_${key}${processName.replace(':', '_').let { if (it.isEmpty()) "" else "_$it" }}",
        Context.MODE_PRIVATE
    )

    private val configDir: File by lazy {
        File(context.getDir("Nearx_$productId", Context.MODE_PRIVATE), key).apply { if (!exists()) mkdirs() }
    }

    /**
     * The product version the last check found.
     */
    fun getVersion(): Int = preferences.getInt("ProductVersion", 0)

    fun saveProductVersion(version: Int) {
        preferences.edit().putInt("ProductVersion", version).apply()
        logger.debug("DirConfig", "product version -> $version")
    }

    /**
     * The ms to wait between checks, 0 for no wait of its own.
     */
    fun interval(): Int = preferences.getInt("CheckInterval", 0)

    /**
     * 0 downloads on any network, 1 only on Wi-Fi (a Wi-Fi-only config is waiting).
     */
    fun updateMode(): Int = preferences.getInt("UpdateMode", 0)

    fun setUpdateMode(mode: Int) {
        preferences.edit().putInt("UpdateMode", mode).apply()
    }

    fun saveVersion(configId: String, version: Int) {
        preferences.edit().putInt(configId, version).apply()
    }

    /**
     * The version of the config on the device, 0 when none is.
     */
    fun configVersion(configId: String): Int = preferences.getInt(configId, 0)

    fun databasePath(configId: String, version: Int): String =
        context.getDatabasePath("$databasePrefix$configId@$version").absolutePath

    fun filePath(configId: String, version: Int): String =
        File(configDir, "Nearx_$configId@$version").absolutePath

    /**
     * The data's path after the type: 1 a database, 2 a file, 3 a directory.
     */
    fun configPath(configId: String, version: Int, type: Int): String =
        if (type == 1) databasePath(configId, version) else filePath(configId, version)

    /**
     * The newest version of each config found on the device; older copies are deleted.
     */
    fun loadLocalConfigs(): List<ConfigInfo> {
        val found = mutableListOf<ConfigInfo>()
        configDir.listFiles()?.forEach { file ->
            parse(file.name, "Nearx_")?.let { (id, version) ->
                found.add(ConfigInfo(id, if (file.isDirectory) 3 else 2, version))
            }
        }
        context.databaseList().forEach { name ->
            parse(name, databasePrefix)?.let { (id, version) -> found.add(ConfigInfo(id, 1, version)) }
        }
        return found.groupBy { it.getConfigId() }.values.map { copies ->
            copies.maxByOrNull { it.getVersion() }!!.also { newest ->
                copies.filter { it !== newest }.forEach { delete(it.getConfigId(), it.getType(), it.getVersion()) }
            }
        }
    }

    /**
     * Deletes every copy of the config but the given version.
     */
    fun clearOldVersions(configId: String, type: Int, keepVersion: Int) {
        loadCopies(configId).filter { it.getVersion() != keepVersion }.forEach {
            delete(it.getConfigId(), it.getType(), it.getVersion())
        }
    }

    private fun loadCopies(configId: String): List<ConfigInfo> {
        val copies = mutableListOf<ConfigInfo>()
        configDir.listFiles()?.forEach { file ->
            parse(file.name, "Nearx_")?.takeIf { it.first == configId }?.let {
                copies.add(ConfigInfo(configId, if (file.isDirectory) 3 else 2, it.second))
            }
        }
        context.databaseList().forEach { name ->
            parse(name, databasePrefix)?.takeIf { it.first == configId }?.let { copies.add(ConfigInfo(configId, 1, it.second)) }
        }
        return copies
    }

    private fun delete(configId: String, type: Int, version: Int) {
        logger.debug("DirConfig", "delete old data of $configId@$version (type $type)")
        if (type == 1) {
            context.deleteDatabase("$databasePrefix$configId@$version")
        } else {
            File(filePath(configId, version)).deleteRecursively()
        }
    }

    /**
     * "<prefix><id>@<version>" gives (id, version); other names give null.
     */
    private fun parse(name: String, prefix: String): Pair<String, Int>? {
        if (!name.startsWith(prefix)) return null
        val rest = name.substring(prefix.length)
        val at = rest.lastIndexOf('@')
        if (at <= 0) return null
        val version = rest.substring(at + 1).toIntOrNull() ?: return null
        return rest.substring(0, at) to version
    }
}
