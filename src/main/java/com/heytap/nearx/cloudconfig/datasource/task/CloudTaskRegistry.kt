package com.heytap.nearx.cloudconfig.datasource.task

import java.util.concurrent.ConcurrentHashMap

/**
 * The configs whose check or download is under way, process-wide.
 */
class CloudTaskRegistry private constructor() {

    private val running = ConcurrentHashMap.newKeySet<String>()

    /**
     * False when the config is already running.
     */
    fun start(configId: String): Boolean = running.add(configId)

    fun finish(configId: String) {
        running.remove(configId)
    }

    fun isRunning(configId: String): Boolean = running.contains(configId)

    companion object {
        private val INSTANCE = CloudTaskRegistry()

        fun instance(): CloudTaskRegistry = INSTANCE
    }
}
