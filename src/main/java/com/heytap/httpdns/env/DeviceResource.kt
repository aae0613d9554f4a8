package com.heytap.httpdns.env

import android.content.Context
import android.content.SharedPreferences
import com.heytap.common.Logger2
import com.heytap.common.iinterface.IDevice
import java.util.concurrent.ExecutorService

/**
 * What the DNS stack takes from the app: its context, logger, preferences, device facts and the
 * pool its blocking work runs on.
 */
class DeviceResource(
    val context: Context,
    private val logger: Logger2,
    private val sharedPreferences: SharedPreferences,
    private val deviceInfo: IDevice,
    private val ioExecutor: ExecutorService
) {
    fun logger() = logger

    fun sharedPreferences() = sharedPreferences

    fun deviceInfo() = deviceInfo

    fun ioExecutor() = ioExecutor
}
