/*
 * Relays network availability and loss events in two stages. Typed observers registered for the
 * incoming type may map it to another NetworkType, and each non-null result goes to the plain
 * observers whose getNetworkType equals it. Copy-on-write lists let observers be added and removed
 * while a dispatch iterates. The registry reports DEFAULT as its own type.
 */
package com.heytap.nearx.tap

import android.net.Network
import com.heytap.common.bean.NetworkType
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 网络观察者注册表
 */
class NetworkObserverRegistry : NetworkChangeListener {
    override fun getNetworkType(): NetworkType = NetworkType.DEFAULT

    private val typedObservers = CopyOnWriteArrayList<TypedNetworkChangeListener>()
    private val observers = CopyOnWriteArrayList<NetworkChangeListener>()

    // Typed observers of the given type map it to a new type, which is forwarded to the observers of that type
    override fun onAvailable(network: Network?, type: NetworkType) {
        typedObservers.filter { it.networkType == type }.forEach { mapped ->
            val newType = mapped.onAvailable(network, type)
            // A null result ends the event for that typed observer. If type A is mapped to B, only
            // observers reporting B are called, and they receive B, not A.
            newType?.let { type ->
                observers.filter { it.getNetworkType() == type }.forEach {
                    it.onAvailable(network, type)
                }
            }
        }
    }

    fun addObserver(observer: NetworkChangeListener) {
        observers.add(observer)
    }

    fun addTypedObserver(observer: TypedNetworkChangeListener) {
        typedObservers.add(observer)
    }

    /**
     * Only plain observers are cleared; typed observers stay registered.
     */
    fun clearObservers() = observers.clear()

    override fun onLost(network: Network?, type: NetworkType) {
        typedObservers.filter { it.networkType == type }.forEach { mapped ->
            val newType = mapped.onLost(network, type)
            newType?.let { type ->
                observers.filter { it.getNetworkType() == type }.forEach {
                    it.onLost(network, type)
                }
            }

        }
    }

    fun removeObserver(observer: NetworkChangeListener) {
        observers.remove(observer)
    }

    fun removeTypedObserver(observer: TypedNetworkChangeListener) {
        typedObservers.remove(observer)
    }
}
