package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.stat.ConfigStatReporter
import java.io.File

/**
 * Stores a file config's data as its file; returns the file's path.
 */
class CopyToFileTask(
    private val dirConfig: DirConfig,
    private val result: LocalSourceCloudTask.Result,
    private val stat: ConfigStatReporter?
) {
    fun execute(): String = result.writeData(dirConfig::filePath, stat)
}

/**
 * Writes a result's data to the path that pathOf gives its config and version; returns that path.
 */
internal fun LocalSourceCloudTask.Result.writeData(pathOf: (String, Int) -> String, stat: ConfigStatReporter?): String {
    val info = requireNotNull(configInfo()) { "no config in $this" }
    val file = File(pathOf(info.getConfigId(), info.getVersion()))
    file.parentFile?.mkdirs()
    file.writeBytes(requireNotNull(data) { "no data in $this" })
    stat?.onStep(4)
    return file.absolutePath
}
