package com.heytap.nearx.cloudconfig.device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Reads system properties and the kind of network the device is on.
 */
object DeviceHelper {

    /**
     * The property, or defaultValue when it is unset or cannot be read.
     */
    fun getSystemProperty(key: String, defaultValue: String): String = try {
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, defaultValue) as? String ?: defaultValue
    } catch (e: Exception) {
        defaultValue
    }

    /**
     * "WIFI", "MOBILE", "ETHERNET", or "UNKNOWN" when offline or unknown.
     */
    fun getNetworkType(context: Context): String = try {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val capabilities = manager?.getNetworkCapabilities(manager.activeNetwork)
        when {
            capabilities == null -> "UNKNOWN"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
            else -> "UNKNOWN"
        }
    } catch (e: Exception) {
        "UNKNOWN"
    }
}
