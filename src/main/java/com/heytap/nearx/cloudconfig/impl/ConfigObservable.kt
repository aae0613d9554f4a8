/*
 * Turns state changes of one config's trace into emissions of the config code on an Observable,
 * and maps each emission to a fresh query result. queryEntities registers this object as a
 * listener on the config trace, so invoke receives each new state and decides whether fireEvent
 * should emit. The subscribe block fires at once when a usable state already exists. The
 * subscribed flag, set by every fireEvent, suppresses later first-time emissions for states that
 * are not a change. Errors from empty queries and from onError travel through the same Observable.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.bean.ConfigTraceUtils
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.observable.ConfigObserver
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import java.util.concurrent.atomic.AtomicBoolean

internal class ConfigObservable<T>(
    private val cloudConfig: CloudConfigInstance,
    configCode: String
) : ConfigQuery<T>(cloudConfig,
    configCode),
    (Int) -> Unit, ConfigObserver {

    private val configTrace = cloudConfig.getConfigTrace(configCode)
    private val subscribed = AtomicBoolean(false)
    /**
     * On subscription this block emits at once only when the instance is initialized and the state
     * is loaded or failed, or when it is not initialized and the state is init or failed;
     * otherwise it waits for invoke. The second block detaches this listener on disposal.
     */
    private val observable = Observable.create<String>({ subscriber ->
        val state = configTrace.state
        if (cloudConfig.isInitialized()) {
            when {
                ConfigTraceUtils.isLoaded(state) || ConfigTraceUtils.isFailed(state) ->
                    fireEvent("onConfigSubscribed, fireEvent user localResult ${configTrace.summary()}")
            }
        } else if (ConfigTraceUtils.isInit(state) || ConfigTraceUtils.isFailed(state)) {
            fireEvent("onConfigSubscribed, fireEvent with netResult $state")
        } else {
            cloudConfig.getLogger().d(tag, "onConfigSubscribed, wait for Init ...")
        }
    }, {
        configTrace.removeListener(this)
        cloudConfig.getLogger().d(tag, "onDisposed, unregister current observable ... ")
    })

    /**
     * Invoked when the config state changes: download, loaded or failed
     *
     * @param state The new config state
     */
    override fun invoke(state: Int) {
        // Branch order matters: init or changed states fire even after an earlier emission, and
        // only after that check are repeats suppressed.
        when {
            ConfigTraceUtils.isInit(state) || configTrace.hasChanged(state) ->
                fireEvent("onConfigChanged, fireEvent with state: " +
                        "${configTrace.summary()}...")

            !cloudConfig.isInitialized() || subscribed.get() -> // not initialized or already fired
                cloudConfig.getLogger().d(
                    tag,
                    "onConfigStateChanged,  needn't fireEvent, state: ${configTrace.summary()}")

            // With fire-until-fetched set, a loaded state falls through to the else branch and
            // waits for a later change.
            ConfigTraceUtils.isLoaded(state) && !cloudConfig.isFireUntilFetched() ->
                fireEvent("onConfigLoaded, fireEvent for first time, state: ${configTrace.summary()}")

            ConfigTraceUtils.isFailed(state) ->
                fireEvent("onConfigFailed, fireEvent for first time, state: ${configTrace.summary(true)}")

            else ->
                cloudConfig.getLogger().d(
                    tag,
                    "onConfigStateChanged,  need not fireEvent, state: ${configTrace.summary()}")
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <R> queryEntities(queryParams: QueryParams, adapter: ResultAdapter): R {
        // Must happen before subscription so that invoke sees state changes.
        configTrace.addListener(this)
        return observable.observeOn(Scheduler.getInstance())
            .map {
                // A null query result becomes an error on the observable, and the mapped value is
                // null.
                doQuery<R>(queryParams, adapter) ?: run {
                    onError(IllegalStateException("未匹配到符合条件的数据"))
                    null
                }
            } as R
    }

    private fun fireEvent(reason: String) {
        observable.emit(configCode)
        // Set after emitting; the second branch of invoke reads it to suppress repeats.
        subscribed.set(true)
        cloudConfig.getLogger().d(tag, reason)
    }

    override fun onError(e: Throwable) {
        this.observable.emitError(e)
    }
}
