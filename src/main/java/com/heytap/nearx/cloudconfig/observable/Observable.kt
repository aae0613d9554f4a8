/*
 * A small push stream: emit hands each value to every registered subscriber, and map, observeOn
 * and subscribeOn build derived Observables whose OnSubscribe hooks a bridging callback onto this
 * upstream. Each derived one gets this::terminate as its onTerminate, so terminating or emptying a
 * downstream cascades upstream. subscribeOn must be called before its returned Observable is
 * subscribed, because that hook reads the scheduler stored here.
 */
package com.heytap.nearx.cloudconfig.observable

import com.oplus.nearx.cloudconfig.observable.Disposable
import java.util.concurrent.CopyOnWriteArrayList

class Observable<T> private constructor(
    private val onSubscribe: OnSubscribe<T>,
    private val onTerminate: Function0<Unit>?
) {

    companion object {

        fun <T> create(onSubscribe: OnSubscribe<T>, onTerminate: Function0<Unit>?) =
            Observable(onSubscribe, onTerminate)

        private fun <T> deliverValue(subscriber: Function1<T, Unit>?, value: T?) {
            // Null values are skipped, so a map transform returning null delivers nothing
            // downstream.
            if (value != null && subscriber != null) {
                subscriber.invoke(value)
            }
        }

    }

    /**
     * CopyOnWriteArrayList lets emit and emitError iterate a snapshot, so a subscriber may dispose
     * during delivery without disturbing the loop.
     */
    private val subscribers: MutableList<Subscriber<T>> = CopyOnWriteArrayList()

    private var scheduler: Scheduler? = null

    fun <R> map(transformer: Function1<T, R>): Observable<R> {
        return create(MapOnSubscribe(transformer), this::terminate).apply {
            // Copies this scheduler onto the new Observable through its subscribeOn; the
            // Observable that call returns is dropped, and only the stored scheduler matters.
            this@Observable.scheduler?.run { subscribeOn(this) }
        }
    }

    fun observeOn(scheduler: Scheduler): Observable<T> {
        return create(ObserveOnSubscribe(scheduler), this::terminate).apply {
            this@Observable.scheduler?.run { subscribeOn(this) }
        }
    }

    fun subscribeOn(scheduler: Scheduler): Observable<T> {
        // A second call throws IllegalArgumentException, so each Observable carries at most one
        // subscribeOn scheduler.
        require(this.scheduler == null) { "you already had set target scheduler for subscriber!!" }

        this.scheduler = scheduler
        return create(SubscribeOnSubscribe(), this::terminate)
    }

    /**
     * These wrappers keep autoDispose false, so their CallbackSubscriber never receives a
     * disposable and stays registered after each value.
     */
    fun subscribe(subscriber: Function1<T, Unit>) = subscribe(CallbackSubscriber(subscriber, null))

    fun subscribe(subscriber: Function1<T, Unit>, onError: Function1<Throwable, Unit>?) =
        subscribe(CallbackSubscriber(subscriber, onError))

    /**
     * @param autoDispose : only CallbackSubscriber supports auto dispose , wrapped by function subscribe(...) above
     *
     */
    fun subscribe(subscriber: Subscriber<T>, autoDispose: Boolean = false): Disposable {
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber)
        }
        try {
            // For a derived Observable this registers a bridge on the upstream; an exception here
            // goes to emitError, which reaches every registered subscriber, not only this one.
            onSubscribe.subscribe(subscriber)
        } catch (e: Exception) {
            emitError(e)
        }

        val disposable = ObservableDisposable(this, subscriber, autoDispose)

        if (autoDispose) {
            // A CallbackSubscriber keeps the disposable and removes itself after its first value
            // or error; any other subscriber is removed at once.
            when (subscriber) {
                is CallbackSubscriber<*> ->
                    subscriber.setDisposable(disposable)

                else -> {
                    // do nothing & just dispose
                    disposable.dispose()
                }
            }
        }

        return disposable
    }

    /**
     * Drops every subscriber without notifying it, then runs onTerminate, which for a derived
     * Observable terminates the upstream too.
     */
    fun terminate() {
        subscribers.clear()
        onTerminate?.invoke()
    }

    fun emit(result: T): Boolean {
        subscribers.forEach { deliverValue(it, result) }
        // Returns false when no one was registered, so callers can tell the value went nowhere.
        return subscribers.isNotEmpty()
    }

    fun emitError(e: Throwable) {
        subscribers.forEach { it.onError(e) }
    }

    private inner class MapOnSubscribe<R>(private val transformer: Function1<T, R>) : OnSubscribe<R> {
        override fun subscribe(subscriber: Function1<R, Unit>) {
            // The transform runs on the upstream's delivery thread; errors pass on only to an
            // ErrorCallback, which every Subscriber is.
            this@Observable.subscribe({ value: T ->
                deliverValue(subscriber, transformer.invoke(value))
            }) { error ->
                if (subscriber is ErrorCallback) {
                    subscriber.onError(error)
                }
            }
        }
    }

    private inner class ObserveOnSubscribe(private val scheduler: Scheduler) : OnSubscribe<T> {
        override fun subscribe(subscriber: Function1<T, Unit>) {
            this@Observable.subscribe({ value ->
                scheduler.worker.execute(Runnable {
                    deliverValue(subscriber, value)
                })
            }) { error ->
                if (subscriber is ErrorCallback) {
                    subscriber.onError(error)
                }
            }
        }
    }

    /**
     * The scheduler should be set before calling this
     */
    private inner class SubscribeOnSubscribe : OnSubscribe<T> {
        override fun subscribe(subscriber: Function1<T, Unit>) {
            this@Observable.subscribe({ value: T ->
                scheduler!!.worker.execute(Runnable {
                    deliverValue(subscriber, value)
                })
            }) { error ->
                if (subscriber is ErrorCallback) {
                    subscriber.onError(error)
                }
            }
        }
    }

    private inner class ObservableDisposable(
        private val source: Observable<T>,
        private val subscriber: Subscriber<T>,
        private val autoDispose: Boolean
    ) : Disposable {
        override fun dispose() {
            // Locking the list makes lookup and removal one step against concurrent dispose calls.
            synchronized(subscribers) {
                val index = subscribers.indexOf(subscriber)
                if (index >= 0) {
                    subscribers.removeAt(index)
                }
            }
            // For a derived Observable onTerminate is the upstream's terminate, so the last
            // dispose tears down the whole chain.
            if (subscribers.isEmpty()) {
                // if empty terminate automatically
                onTerminate?.invoke()
            }
        }
    }

}
