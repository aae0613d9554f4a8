package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.stat.ConfigStatReporter
import java.io.File

/**
 * Stores a database config's data as its database; returns the database's path.
 */
class CopyToDatabaseTask(
    private val dirConfig: DirConfig,
    private val result: LocalSourceCloudTask.Result,
    private val stat: ConfigStatReporter?
) {
    fun execute(): String {
        val info = requireNotNull(result.configInfo()) { "no config in $result" }
        val file = File(dirConfig.databasePath(info.getConfigId(), info.getVersion()))
        file.parentFile?.mkdirs()
        file.writeBytes(requireNotNull(result.data) { "no data in $result" })
        stat?.onStep(4)
        return file.absolutePath
    }
}
