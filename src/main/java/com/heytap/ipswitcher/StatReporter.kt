/*
 * Reports named statistics events with key-value pairs; report writes them to the optional logger
 * at info level and does nothing when the logger is null.
 */
package com.heytap.ipswitcher

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import com.heytap.nearx.taphttp.statitics.StatisticCallback
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class StatReporter constructor(
    val context: Context,
    private val appCode: Int = HttpStatHelper.APP_CODE,
    private val callback: StatisticCallback?,
    private val logger: Logger?,
    private val executor: Executor = Executors.newSingleThreadExecutor()
) {
    private val packageName: String by lazy { context.packageName }
    /**
     * Falls back to 0 when the package lookup throws, for example when the package info cannot be
     * found.
     */
    private val versionCode: Int by lazy {
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (t: Throwable) {
            0
        }
    }

    fun report(event: String, vararg keyValue: Pair<String, String>) {
        this.logger?.let { it.i("IPv6 StatHandler", "event $event,value ${keyValue.asList()}") }
    }
}
