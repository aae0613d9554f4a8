package com.heytap.nearx.cloudconfig.device

import android.content.res.Resources
import android.os.Build
import java.util.Locale

/**
 * The device a config check reports, so that configs limited to brands, models, regions or
 * versions reach only matching devices. sortedProcesses is the gray-release bucket (0..9999).
 */
data class DeviceConditions(
    val processName: String,
    val region: String,
    val imei: String,
    val osVersion: Int,
    val appVersion: Int,
    val appId: String,
    val extra: Map<String, String> = emptyMap(),
    val mac: String = "",
    val sortedProcesses: Int = 0
) {
    /**
     * The id config hosts are chosen by: the device's region.
     */
    fun getDeviceId(): String = region

    /**
     * Every config type is matched against the same conditions.
     */
    fun forType(configType: Int): DeviceConditions = this

    fun brand(): String = Build.BRAND ?: ""

    fun sdkVersion(): Int = Build.VERSION.SDK_INT

    fun model(): String = Build.MODEL ?: ""

    fun region(): String = region

    fun language(): String = Locale.getDefault().toLanguageTag()

    fun screenDensity(): Int = Resources.getSystem().displayMetrics.densityDpi

    /**
     * Not known without a context; the check leaves it out.
     */
    fun networkType(): Int? = null

    fun carrier(): String? = null

    fun androidVersion(): String = Build.VERSION.RELEASE ?: ""

    fun osVersionCode(): Int = osVersion

    fun appVersionCode(): Int = appVersion

    fun extras(): Map<String, String> = extra

    /**
     * The app's package: the process name up to its ':' suffix.
     */
    fun packageName(): String = processName.substringBefore(':')

    fun toMap(): Map<String, String> = mapOf(
        "process_name" to processName,
        "region" to region,
        "imei" to imei,
        "os_version_code" to osVersion.toString(),
        "app_version" to appVersion.toString(),
        "app_id" to appId,
        "mac" to mac,
        "sorted_processes" to sortedProcesses.toString()
    ) + extra
}
