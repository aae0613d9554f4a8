package com.heytap.nearx.cloudconfig.bean

import com.heytap.nearx.cloudconfig.api.UpdateTask.ConfigUpdater
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import java.util.concurrent.CopyOnWriteArrayList

/**
 * What is known of one config: its type, version, where its data lies and how far its update has
 * come. Listeners hear each new state (see [ConfigTraceUtils]).
 */
class ConfigTrace(
    private val dirConfig: DirConfig,
    val configId: String,
    var configType: Int = 0,
    var version: Int = -1,
    var isHardCoded: Boolean = false,
    var preloaded: Boolean = false
) {
    private val listeners = CopyOnWriteArrayList<(Int) -> Unit>()

    /**
     * The data's path: a database, a file or a directory, after the type.
     */
    var path: String = ""
        get() = field.ifEmpty { dirConfig.configPath(configId, version, configType) }

    /**
     * The step of the download or of the failure the update came to.
     */
    var currentStep: Int = 0

    var updateTask: ConfigUpdater? = null

    var state: Int = 0
        set(value) {
            field = value
            listeners.forEach { it(value) }
        }

    fun addListener(listener: (Int) -> Unit) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: (Int) -> Unit) {
        listeners.remove(listener)
    }

    /**
     * True when a new version was just stored.
     */
    fun hasChanged(state: Int): Boolean = state == 101

    /**
     * No copy is on the device and no update is under way.
     */
    fun shouldFetch(): Boolean = version <= 0 && state !in listOf(10, 20, 40)

    fun summary(withError: Boolean = false): String =
        "ConfigTrace[$configId, type=$configType, version=$version, state=$state" +
                (if (withError) ", step=$currentStep" else "") + ", path=$path]"
}
