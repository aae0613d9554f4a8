/*
 * Each getter asks a system service for one identifier and returns "" when the service is missing,
 * reports null, or throws, for example because a permission is denied. The OS version code is read
 * from the build constants and needs no service.
 */
package com.heytap.nearx.cloudconfig.device

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager

/**
 * Reads the device's identifiers; one the app may not read comes back empty.
 */
class DeviceIdentity(private val context: Context) {

    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(): String = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.imei ?: ""
    } catch (e: Exception) {
        ""
    }

    fun getOsVersionCode(): Int = Build.VERSION.SDK_INT

    /**
     * Looks up the Wi-Fi service through the application context, not the context passed in.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getMacAddress(): String = try {
        (context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
            ?.connectionInfo?.macAddress ?: ""
    } catch (e: Exception) {
        ""
    }
}
