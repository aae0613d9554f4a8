package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.stat.ConfigStatReporter

/**
 * What the config worker hands back to its data source: the reporter of each download, the
 * statistic events and the errors.
 */
internal interface DataSourceCallback {
    fun buildUpdateTask(configItem: UpdateConfigItem): ConfigStatReporter

    fun recordEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>)

    fun reportError(msg: String, throwable: Throwable)
}
