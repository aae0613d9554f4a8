/*
 * Keeps a list of subscribers that callers feed through dispatchNext and dispatchError, while the
 * OnSubscribe hook runs once per subscribe call with the new subscriber. Each subscribe returns a
 * Subscription whose dispose removes that subscriber and runs onUnsubscribe once the list is
 * empty. Operators read the scheduler field to choose where values are delivered.
 */
package com.oplus.nearx.cloudconfig.observable

import java.util.concurrent.CopyOnWriteArrayList

class Observable<T> private constructor(
    private val onSubscribe: OnSubscribe<T>,
    private val onUnsubscribe: (() -> Unit)?
) {
    companion object {
        fun <T> create(onSubscribe: OnSubscribe<T>, onUnsubscribe: (() -> Unit)?): Observable<T> {
            return Observable(onSubscribe, onUnsubscribe)
        }

        /**
         * Skips null values, so a null result never reaches a subscriber.
         */
        internal fun <V> emitValue(subscriber: ((V) -> Unit)?, value: V?) {
            value?.let {
                subscriber?.invoke(it)
            }
        }
    }

    internal var scheduler: Scheduler? = null

    private val subscribers = CopyOnWriteArrayList<Subscriber<T>>()

    fun subscribe(subscriber: (T) -> Unit): Disposable {
        // This single-callback form auto-disposes: the subscriber removes itself after its first
        // value or error.
        return subscribeActual(CallbackSubscriber(subscriber, null), true)
    }

    fun subscribe(subscriber: (T) -> Unit, onError: ((Throwable) -> Unit)?): Disposable {
        return subscribeActual(CallbackSubscriber(subscriber, onError))
    }

    fun subscribeActual(subscriber: Subscriber<T>, autoDispose: Boolean = false): Disposable {
        // Keeps each subscriber in the list at most once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber)
        }
        val subscription = Subscription(this, subscriber, autoDispose)
        if (autoDispose && subscriber is CallbackSubscriber<*>) {
            //自动dispose的订阅，此刻需要将订阅绑定到真实的执行订阅上
            subscriber.setDisposable(subscription)
        }
        // A throwing OnSubscribe is reported to every listed subscriber, including the new one,
        // not to the caller.
        try {
            onSubscribe.subscribe(subscriber)
        } catch (e: Exception) {
            dispatchError(e)
        }
        return subscription.also {
            // Auto-dispose subscribers other than CallbackSubscriber cannot dispose themselves, so
            // they are removed right after the hook runs.
            if (autoDispose && subscriber !is CallbackSubscriber<*>) {
                it.dispose()
            }
        }
    }

    fun clearSubscribers() {
        subscribers.clear()
        onUnsubscribe?.invoke()
    }

    fun dispatchNext(result: T): Boolean {
        // Read before emitting, so the result tells whether anyone was listening.
        val hasSubscribers = subscribers.isNotEmpty()
        subscribers.forEach {
            emitValue(it, result)
        }
        return hasSubscribers
    }

    fun dispatchError(e: Throwable) {
        subscribers.forEach {
            it.accept(e)
        }
    }

    class Subscription<T> internal constructor(
        private val observable: Observable<T>,
        private val source: Subscriber<T>,
        private val autoDispose: Boolean
    ) : Disposable {
        override fun dispose() {
            synchronized(observable.subscribers) {
                if (observable.subscribers.indexOf(source) >= 0) {
                    observable.subscribers.remove(source)
                }
            }
            // Runs onUnsubscribe whenever the list is empty after disposal, even if this
            // subscriber was already gone.
            if (observable.subscribers.isEmpty()) {
                observable.onUnsubscribe?.invoke()
            }
        }
    }
}
