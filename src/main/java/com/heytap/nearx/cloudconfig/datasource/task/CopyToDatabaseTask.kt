package com.heytap.nearx.cloudconfig.datasource.task

import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.stat.ConfigStatReporter

/**
 * Stores a database config's data as its database; returns the database's path.
 */
class CopyToDatabaseTask(
    private val dirConfig: DirConfig,
    private val result: LocalSourceCloudTask.Result,
    private val stat: ConfigStatReporter?
) {
    fun execute(): String = result.writeData(dirConfig::databasePath, stat)
}
