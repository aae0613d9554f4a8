/*
 * Tracks one Android Network each for Wi-Fi, cellular and secondary Wi-Fi, and binds sockets to
 * the one a caller asks for, falling back to the default network when that choice is missing or
 * has failed. A single process-wide instance scans the existing networks when it is built. After
 * that, enableObserver registers a per-type handler with the shared observer registry and asks
 * NetworkRequestManager for a system request, while the stored Network fields are replaced through
 * the update and set methods. Before use, bindSocket and the request-style getters recheck a
 * stored network's live capabilities. When it no longer qualifies, they report it to the registry
 * as lost. A failed bind raises that type's fallback flag, and a successful bind, a non-null
 * update or disabling the type clears it.
 */
package com.heytap.nearx.tap

import android.content.Context
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import com.heytap.common.Logger2
import com.heytap.common.bean.NetworkType
import com.heytap.nearx.okhttp3.Address
import java.lang.ref.WeakReference
import java.net.Socket

/**
 * The constructor is private, so instances come only from getInstance. The same registry object is
 * handed to the request manager, so the callbacks it creates and the handlers added here share one
 * observer group.
 */
internal class DualNetworkManager private constructor(
    private val context: Context,
    private val observerGroup: NetworkObserverRegistry = NetworkObserverRegistry(),
    private val networkRequestManager: NetworkRequestManager = NetworkRequestManager(context, observerGroup)
) {

    /**
     * Stays null until assignLogger or setLogger runs. Every log call goes through ?., so nothing
     * is logged during the constructor's scan.
     */
    @Volatile
    private var logger: Logger2? = null

    @Volatile
    private var dualConfig: NetworkTypeFilter? = null

    // 当前蜂窝网络
    @Volatile
    private var cellularNetwork: Network? = null
    // 当前WLAN网络
    @Volatile
    private var wifiNetwork: Network? = null
    // 当前双WLAN网络
    @Volatile
    private var subWifiNetwork: Network? = null

    /**
     * Set when binding a socket to the cellular network threw. While it is set, resolveNetworkType
     * maps a cellular request to DEFAULT. It is cleared by a later successful cellular bind, a
     * non-null updateCellularNetwork or disableCellularObserver.
     */
    @Volatile
    private var cellularFallback = false
    /**
     * Same rule as cellularFallback, applied to Wi-Fi requests.
     */
    @Volatile
    private var wifiFallback = false
    /**
     * Same rule as cellularFallback, applied to sub-Wi-Fi requests.
     */
    @Volatile
    private var subWifiFallback = false

    /**
     * Non-null from the first enableCellularObserver until disableCellularObserver.
     * resetCellularObserver uses it to tell whether cellular monitoring is on.
     */
    @Volatile
    private var cellularObserver: NetworkEventHandler? = null
    @Volatile
    private var wifiObserver: NetworkEventHandler? = null
    @Volatile
    private var subWifiObserver: NetworkEventHandler? = null

    companion object {

        const val TAG = "DualNetworkManager"

        @Volatile
        private var instance: DualNetworkManager? = null

        /**
         * Double-checked locking over the volatile instance, so only one manager is ever built.
         * The context passed on later calls is ignored.
         */
        @JvmStatic
        fun getInstance(context: Context): DualNetworkManager {
            if (instance == null) {
                synchronized(DualNetworkManager::class.java) {
                    if (instance == null) {
                        // The application context is kept, so the long-lived singleton does not
                        // hold a caller's Activity.
                        instance = DualNetworkManager(context.applicationContext)
                    }
                }
            }
            return instance!!
        }

        /**
         * Returns null until getInstance has run once, and never creates the instance itself.
         */
        @JvmStatic
        fun getCurrentInstance(): DualNetworkManager? {
            return instance
        }
    }

    init {
        // The scan uses Network and NetworkCapabilities APIs that exist only from Lollipop. On
        // older releases all three network fields start null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scanNetworks(context)
        }
    }

    /**
     * Resolve the network type of address.
     */
    private fun resolveAddressNetwork(address: Address?) {
        // Rewrites the address's network type in place. DEFAULT is left untouched. For example, a
        // WIFI address becomes DEFAULT when no satisfying Wi-Fi network is stored or when
        // wifiFallback is set.
        if (address != null && address.network != NetworkType.DEFAULT) {
            val expectedNetworkType = address.network
            address.network = resolveNetworkType(expectedNetworkType)
        }
    }

    /**
     * Asks the system for the network's current capabilities instead of trusting the stored field.
     * A null capabilities result leaves every flag false, so the answer is false.
     */
    private fun isNetworkSatisfied(network: Network?, networkType: NetworkType): Boolean {
        if (network == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false
        }
        val connectivityManager = NetworkRequestManager.getConnectivityManager(context)
            ?: return false
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        var isWifiSatisfied = false
        var isMobileSatisfied = false
        var isSubWifiSatisfied = false
        var isDefaultSatisfied = false
        var isNotRoaming = true
        if (networkCapabilities != null) {
            // A network that has the sub-Wi-Fi capability counts only as SUB_WIFI, never as WIFI,
            // even when it also has the Wi-Fi transport. This keeps the two slots from holding the
            // same network.
            if (networkCapabilities.hasCapability(NetworkRequestManager.SUB_WIFI_CAPABILITY)) {
                isSubWifiSatisfied = true
                logger?.debug(TAG, "subwifi is isSatisfied: $isSubWifiSatisfied")
            } else {
                isWifiSatisfied = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                logger?.debug(TAG, "wifi is isSatisfied: $isWifiSatisfied")
            }
            isMobileSatisfied = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
            isDefaultSatisfied = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            // The not-roaming check is made only from Android P. On earlier releases every network
            // is treated as not roaming.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isNotRoaming = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING)
            }
        }
        var result = false
        // Every type needs the internet capability, and roaming disqualifies only CELLULAR. For
        // example, a roaming cellular network with internet gives false for CELLULAR. DEFAULT or
        // any other type always gives false.
        if (isDefaultSatisfied && (isNotRoaming || networkType != NetworkType.CELLULAR)) {
            when (networkType) {
                NetworkType.WIFI -> result = isWifiSatisfied
                NetworkType.CELLULAR -> result = isMobileSatisfied
                NetworkType.SUB_WIFI -> result = isSubWifiSatisfied
                else -> {}
            }
        }
        return result
    }

    /**
     * Scan wifi, cellular and sub wifi networks for initialization.
     */
    private fun scanNetworks(context: Context) {
        // Each network fills at most one slot, tested in the order Wi-Fi, cellular, sub-Wi-Fi. If
        // several networks fit one type, the last one in allNetworks is kept.
        val connectivityManager = NetworkRequestManager.getConnectivityManager(context)
            ?: return
        val networks = connectivityManager.allNetworks
        for (network in networks) {
            when {
                isNetworkSatisfied(network, NetworkType.WIFI) -> {
                    wifiNetwork = network
                }
                isNetworkSatisfied(network, NetworkType.CELLULAR) -> {
                    cellularNetwork = network
                }
                isNetworkSatisfied(network, NetworkType.SUB_WIFI) -> {
                    subWifiNetwork = network
                }
            }
        }
    }

    private fun dispatchNetworkChange(network: Network?, networkType: NetworkType) {
        // Only the lost event is forwarded, tagged with the type the network was stored under.
        observerGroup.onLost(network, networkType)
    }

    @Synchronized
    private fun resolveNetworkType(expectedNetworkType: NetworkType): NetworkType {
        var targetNetworkType = expectedNetworkType
        val network = getAvailableNetwork(targetNetworkType)
        if (network == null) {
            targetNetworkType = NetworkType.DEFAULT
        }
        if ((targetNetworkType == NetworkType.CELLULAR && cellularFallback) ||
            (targetNetworkType == NetworkType.WIFI && wifiFallback) ||
            (targetNetworkType == NetworkType.SUB_WIFI && subWifiFallback)) {
            targetNetworkType = NetworkType.DEFAULT
            logger?.debug(TAG, "request network $expectedNetworkType fall back to default")
        }
        return targetNetworkType
    }

    @Synchronized
    private fun getAvailableNetwork(networkType: NetworkType): Network? {
        val candidate = when (networkType) {
            NetworkType.WIFI -> this.wifiNetwork
            NetworkType.CELLULAR -> this.cellularNetwork
            NetworkType.SUB_WIFI -> this.subWifiNetwork
            else -> null
        }
        if (isNetworkSatisfied(candidate, networkType)) {
            logger?.debug(TAG, "candidate is available")
            return candidate
        }
        // Local copies of the volatile fields, so the null check and the dispatch use the same
        // value.
        val mobile = this.cellularNetwork
        val wifi = this.wifiNetwork
        val subwifi = this.subWifiNetwork
        // candidate is unavailable, notify the observers of the stored network
        if (NetworkType.CELLULAR == networkType && mobile != null) {
            dispatchNetworkChange(mobile, NetworkType.CELLULAR)
        } else if (NetworkType.WIFI == networkType && wifi != null) {
            dispatchNetworkChange(wifi, NetworkType.WIFI)
        } else if (NetworkType.SUB_WIFI == networkType && subwifi != null) {
            dispatchNetworkChange(subwifi, NetworkType.SUB_WIFI)
        }
        return null
    }

    @Synchronized
    private fun enableWifiObserver() {
        // The handler is created and registered only once. Repeated calls keep it but still reach
        // requestNetwork, whose per-type logic decides whether the system request is renewed.
        if (wifiObserver == null) {
            wifiObserver = NetworkEventHandler(WeakReference(this), NetworkType.WIFI).apply {
                observerGroup.addTypedObserver(this)
            }
        }
        return networkRequestManager.requestNetwork(NetworkType.WIFI)
    }

    @Synchronized
    private fun disableWifiObserver() {
        // Releases the system request, then drops the handler, the stored network and the fallback
        // flag, so a later enable starts with no Wi-Fi state left over.
        networkRequestManager.releaseNetwork(NetworkType.WIFI)
        wifiObserver?.let { observerGroup.removeTypedObserver(it) }
        wifiObserver = null
        wifiNetwork = null
        wifiFallback = false
    }

    @Synchronized
    private fun enableSubWifiObserver() {
        // Same once-only handler registration as for Wi-Fi.
        if (subWifiObserver == null) {
            subWifiObserver = NetworkEventHandler(WeakReference(this), NetworkType.SUB_WIFI).apply {
                observerGroup.addTypedObserver(this)
            }
        }
        return networkRequestManager.requestNetwork(NetworkType.SUB_WIFI)
    }

    @Synchronized
    private fun disableSubWifiObserver() {
        // Mirrors disableWifiObserver for the sub-Wi-Fi slot.
        networkRequestManager.releaseNetwork(NetworkType.SUB_WIFI)
        subWifiObserver?.let { observerGroup.removeTypedObserver(it) }
        subWifiObserver = null
        subWifiNetwork = null
        subWifiFallback = false
    }

    @Synchronized
    private fun enableCellularObserver() {
        // Same once-only registration. For cellular, however, requestNetwork replaces the system
        // callback on every call, and resetCellularObserver relies on that.
        if (cellularObserver == null) {
            cellularObserver = NetworkEventHandler(
                WeakReference(this),
                NetworkType.CELLULAR
            ).apply {
                observerGroup.addTypedObserver(this)
            }
        }
        return networkRequestManager.requestNetwork(NetworkType.CELLULAR)
    }

    @Synchronized
    private fun disableCellularObserver() {
        networkRequestManager.releaseNetwork(NetworkType.CELLULAR)
        cellularObserver?.let { observerGroup.removeTypedObserver(it) }
        cellularObserver = null
        cellularNetwork = null
        cellularFallback = false
    }

    /**
     * Bind socket to the network of the given type.
     *
     * @return the network type of socket bind.
     */
    fun bindSocket(socket: Socket?, networkType: NetworkType): NetworkType {
        // Starts as DEFAULT, so every path that does not bind reports the default network: an old
        // release, no usable network, or an exception.
        var networkTypeBind = NetworkType.DEFAULT
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return networkTypeBind
        }
        try {
            logger?.debug(TAG, "expected bind network: $networkType")
            // May report a stale stored network as lost as a side effect.
            val requestNetwork = getAvailableNetwork(networkType)
            if (requestNetwork != null) {
                // bind wifi, sub wifi or cellular network
                requestNetwork.bindSocket(socket)
                networkTypeBind = networkType
                // A successful bind clears this type's fallback flag, so later resolveNetworkType
                // calls route to it again.
                synchronized(this) {
                    // wifi, sub wifi or cellular network associated
                    if (networkType == NetworkType.CELLULAR) {
                        cellularFallback = false
                    } else if (networkType == NetworkType.WIFI) {
                        wifiFallback = false
                    } else if (networkType == NetworkType.SUB_WIFI) {
                        subWifiFallback = false
                    }
                }
                logger?.debug(TAG, "target network bind: $networkType")
            } else {
                logger?.debug(TAG, "target network is null: $networkTypeBind")
            }
        } catch (throwable: Throwable) {
            logger?.error(TAG, "bind socket error: $throwable")
            // when bind exception, set flag to default network
            synchronized(this) {
                if (networkType == NetworkType.CELLULAR) {
                    cellularFallback = true
                } else if (networkType == NetworkType.WIFI) {
                    wifiFallback = true
                } else if (networkType == NetworkType.SUB_WIFI) {
                    subWifiFallback = true
                }
            }
            networkTypeBind = NetworkType.DEFAULT
        }
        return networkTypeBind
    }

    /**
     * Get the [Network] instance associated with a wifi network interface.
     *
     * @return the [Network] instance or null if unavailable.
     */
    fun getWifiNetwork(): Network? {
        return wifiNetwork
    }

    fun getWifiNetworkOrRequest(isRequest: Boolean): Network? {
        // With isRequest true, the stored network is revalidated (and reported lost if stale)
        // rather than returned as it is.
        return if (isRequest) {
            getAvailableNetwork(NetworkType.WIFI)
        } else {
            wifiNetwork
        }
    }

    /** Update the wifi network interface. */
    fun setWifiNetwork(network: Network?) {
        // Unlike updateWifiNetwork, this is not synchronized and leaves wifiFallback unchanged.
        wifiNetwork = network
    }

    fun registerObserver(observer: NetworkChangeListener?) {
        logger?.debug(TAG, "registerObserver: ${observer?.getNetworkType()}")
        // A null observer is only logged, never added.
        if (observer != null) {
            observerGroup.addObserver(observer)
        }
    }

    fun unregisterObserver(observer: NetworkChangeListener?) {
        logger?.debug(TAG, "unregisterObserver: ${observer?.getNetworkType()}")
        if (observer != null) {
            observerGroup.removeObserver(observer)
        }
    }


    /**
     * Get the [Network] instance associated with a sub wifi network interface.
     *
     * @return the [Network] instance or null if unavailable.
     */
    fun getSubWifiNetwork(): Network? {
        return subWifiNetwork
    }

    fun getSubWifiNetworkOrRequest(isRequest: Boolean): Network? {
        // Same choice between revalidating and returning the raw field as getWifiNetworkOrRequest.
        return if (isRequest) {
            getAvailableNetwork(NetworkType.SUB_WIFI)
        } else {
            subWifiNetwork
        }
    }

    /** Update the sub wifi network interface. */
    fun setSubWifiNetwork(network: Network?) {
        subWifiNetwork = network
    }


    /**
     * Get the [Network] instance associated with a cellular network interface.
     *
     * @return the [Network] instance or null if unavailable.
     */
    fun getCellularNetwork(): Network? {
        return cellularNetwork
    }

    fun getCellularNetworkOrRequest(isRequest: Boolean): Network? {
        return if (isRequest) {
            getAvailableNetwork(NetworkType.CELLULAR)
        } else {
            cellularNetwork
        }
    }

    /** Update the cellular network interface. */
    fun setCellularNetwork(network: Network?) {
        this.cellularNetwork = network
    }

    @Synchronized
    fun updateWifiNetwork(wifiNetwork: Network?) {
        // A non-null network clears wifiFallback. Setting null leaves the flag as it was.
        this.wifiNetwork = wifiNetwork
        if (wifiNetwork != null) {
            wifiFallback = false
        }
    }

    /**
     * The default of false reads only the stored field, so no capability check or lost report
     * happens.
     */
    fun hasWifiNetwork(isRequestNetwork: Boolean = false): Boolean {
        return getWifiNetworkOrRequest(isRequestNetwork) != null
    }

    @Synchronized
    fun updateSubWifiNetwork(subWifiNetwork: Network?) {
        this.subWifiNetwork = subWifiNetwork
        if (subWifiNetwork != null) {
            subWifiFallback = false
        }
    }

    fun hasSubWifiNetwork(isRequestNetwork: Boolean = false): Boolean {
        return getSubWifiNetworkOrRequest(isRequestNetwork) != null
    }

    @Synchronized
    fun updateCellularNetwork(cellularNetwork: Network?) {
        this.cellularNetwork = cellularNetwork
        if (cellularNetwork != null) {
            cellularFallback = false
        }
    }

    fun hasCellularNetwork(isRequestNetwork: Boolean = false): Boolean {
        return getCellularNetworkOrRequest(isRequestNetwork) != null
    }

    fun getContext(): Context {
        return context
    }

    /**
     * Checks only whether a Wi-Fi network is stored, not its current capabilities.
     */
    fun isWifiAvailable(): Boolean {
        return hasWifiNetwork()
    }

    fun isSubWifiAvailable(): Boolean {
        return hasSubWifiNetwork()
    }

    fun isCellularAvailable(): Boolean {
        return hasCellularNetwork()
    }

    fun setDualConfig(dualConfig: NetworkTypeFilter) {
        this.dualConfig = dualConfig
    }

    fun clearObservers() {
        observerGroup.clearObservers()
    }

    fun getLogger(): Logger2? {
        return logger
    }

    /**
     * Accepts null, which turns logging off. setLogger takes only a non-null logger.
     */
    fun assignLogger(logger: Logger2?) {
        this.logger = logger
    }

    fun setLogger(logger: Logger2) {
        this.logger = logger
    }


    @Synchronized
    fun enableObserver(networkType: NetworkType) {
        // Any type other than WIFI, CELLULAR and SUB_WIFI is ignored.
        when (networkType) {
            NetworkType.WIFI -> enableWifiObserver()
            NetworkType.CELLULAR -> enableCellularObserver()
            NetworkType.SUB_WIFI -> enableSubWifiObserver()
            else -> return
        }
    }

    @Synchronized
    fun disableObserver(networkType: NetworkType) {
        when (networkType) {
            NetworkType.WIFI -> disableWifiObserver()
            NetworkType.CELLULAR -> disableCellularObserver()
            NetworkType.SUB_WIFI -> disableSubWifiObserver()
            else -> return
        }
    }

    @Synchronized
    fun resetCellularObserver() {
        logger?.debug(TAG, "resetCellularObserver")
        // Re-requests only when cellular monitoring is already enabled. enableCellularObserver
        // keeps the existing handler, and requestNetwork unregisters and re-registers the cellular
        // system callback.
        if (cellularObserver != null) {
            enableCellularObserver()
        }
    }

}
