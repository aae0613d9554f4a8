package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.api.EntityProvider
import com.heytap.nearx.cloudconfig.bean.ConfigTrace
import com.heytap.nearx.cloudconfig.bean.ConfigTraceUtils
import com.heytap.nearx.cloudconfig.bean.QueryParams
import java.io.File

/**
 * Gives a file config's file, and tells the file listener when it changes.
 */
class TypeTwoInstance(private val configTrace: ConfigTrace) : EntityProvider<File> {

    private var fileListener: ((String, File) -> Unit)? = null

    override fun onConfigChanged(configId: String, status: Int, moduleName: String) {
        val file = File(configTrace.path)
        if (configId == configTrace.configId && file.exists()) fileListener?.invoke(configId, file)
    }

    /**
     * A listener set after the config loaded is told at once.
     */
    fun setFileListener(listener: (String, File) -> Unit) {
        if (fileListener == listener) return
        fileListener = listener
        val file = File(configTrace.path)
        if (ConfigTraceUtils.isLoaded(configTrace.state) && file.exists()) listener(configTrace.configId, file)
    }

    fun query(queryParams: QueryParams): List<File> =
        File(configTrace.path).let { if (it.exists()) listOf(it) else emptyList() }
}
