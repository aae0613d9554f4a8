/*
 * Delivers the event rule configuration to a subscriber. control loads this product's config code
 * and reads it as a list of EventRuleEntity, with an empty list as the default. Results arrive on
 * the Scheduler instance, and the message of any error is logged. The Disposable is kept so that
 * release can dispose it after the base class has released the cloud config instance.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.oplus.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.internal.remoteconfig.ConfigFactory
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.ContextProvider

class EventRuleControl(appId: Long, isTest: Boolean) : BaseControl<List<EventRuleEntity>>(ConfigFactory.getEventRuleConfig(appId, isTest)) {
    private var subscription: Disposable? = null

    fun subscribe(subscriber: Function1<List<EventRuleEntity>, Unit>) {
        this.subscription = control.loadConfig(productInfo.configCode)
                .setDefaultValue(emptyList<Any>())
                .queryList(EventRuleEntity::class.java)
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

    override fun getEntityClass(): Class<*> {
        return EventRuleEntity::class.java
    }

    companion object {
        private const val TAG = "EventRuleControl"
    }
}
