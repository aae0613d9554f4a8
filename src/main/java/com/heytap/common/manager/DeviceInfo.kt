/*
 * Answers IDevice from the system services at each call: the IP versions of the active network's
 * global addresses, the network's transport, the operator name and the http.agent property.
 * Failures inside ipType and networkType yield null or "NONE" instead of an exception.
 */
package com.heytap.common.manager

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.telephony.TelephonyManager
import com.heytap.common.Logger2
import com.heytap.common.iinterface.IDevice
import java.net.Inet4Address
import java.net.Inet6Address

/**
 * The device's network as the system reports it now: nothing is cached.
 */
class DeviceInfo(val context: Context, private val logger: Logger2?) : IDevice {

    /**
     * A getter, so the service is looked up again on each use rather than held.
     */
    private val connectivity: ConnectivityManager?
        get() = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    /**
     * "v4", "v6" or "v4v6" by the global addresses of the active network; null when there is none.
     */
    override fun ipType(): String? {
        return try {
            val manager = connectivity ?: return null
            // Null link properties, as when there is no active network, end the call with null.
            // Link-local and loopback addresses are dropped, so a network with only fe80::
            // addresses counts as having no IPv6.
            val addresses = manager.getLinkProperties(manager.activeNetwork)?.linkAddresses?.map { it.address }
                ?.filter { !it.isLinkLocalAddress && !it.isLoopbackAddress } ?: return null
            val v4 = addresses.any { it is Inet4Address }
            val v6 = addresses.any { it is Inet6Address }
            when {
                v4 && v6 -> "v4v6"
                v4 -> "v4"
                v6 -> "v6"
                else -> null
            }
        } catch (e: Exception) {
            logger?.warn("DeviceInfo", "ip type unknown", e)
            null
        }
    }

    /**
     * "WIFI", "MOBILE" or "NONE".
     */
    override fun networkType(): String {
        return try {
            val manager = connectivity ?: return "NONE"
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return "NONE"
            when {
                // Wi-Fi is tested before cellular, so a network reporting both transports counts
                // as WIFI. Any other transport gives "NONE", which also makes isNetworkConnected
                // false.
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "MOBILE"
                else -> "NONE"
            }
        } catch (e: Exception) {
            "NONE"
        }
    }

    /**
     * The mobile network operator's name, or null when there is none.
     */
    override fun carrierName(): String? {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // A blank operator name is returned as null.
        return manager?.networkOperatorName?.takeIf { it.isNotBlank() }
    }

    override fun userAgent(): String = System.getProperty("http.agent") ?: ""

    fun isNetworkConnected(): Boolean = networkType() != "NONE"
}
