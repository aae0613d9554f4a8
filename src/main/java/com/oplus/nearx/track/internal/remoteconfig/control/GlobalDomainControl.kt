/*
 * Delivers area host (domain) lists to a subscriber. Unlike the sibling controls it does not load
 * the config directly: it creates an AreaHostObservable service for this product's config code and
 * observes its hosts. It sets no default value. Results arrive on the Scheduler instance, errors
 * are logged, and release disposes the stored subscription after the base instance is released.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.heytap.nearx.cloudconfig.AreaHostObservable
import com.oplus.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.internal.remoteconfig.ConfigFactory
import com.oplus.nearx.track.internal.utils.ContextProvider

class GlobalDomainControl(appId: Long, isTest: Boolean) : BaseControl<List<AreaHostEntity>>(ConfigFactory.getDomainConfig(appId, isTest)) {
    private var subscription: Disposable? = null

    fun subscribe(subscriber: Function1<List<AreaHostEntity>, Unit>) {
        this.subscription = control.createService(AreaHostObservable::class.java, productInfo.configCode, 1)
                .observeHosts()
                .observeOn(Scheduler.getInstance())
                .subscribe(subscriber) {
                    ContextProvider.getLogger().log(TAG, "subscribe error: ${it.message}")
                }
    }

    override fun release() {
        super.release()
        // Any exception from dispose is swallowed, and in that case the field stays set.
        runCatching {
            subscription?.dispose()
            subscription = null
        }
    }

    /**
     * AreaHostEntity is registered as the service class, which the base class maps to this
     * product's config code.
     */
    override fun getEntityClass(): Class<*> {
        return AreaHostEntity::class.java
    }

    companion object {
        private const val TAG = "GlobalDomainControl"
    }
}
