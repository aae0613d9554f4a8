/*
 * Wraps a value callback and an optional error callback as a Subscriber that, once given a
 * disposable, unsubscribes itself after its first value or error.
 */
package com.heytap.nearx.cloudconfig.observable

import com.oplus.nearx.cloudconfig.observable.Disposable

class CallbackSubscriber<T>(
    private val onNext: Function1<T, Unit>,
    private val onError: Function1<Throwable, Unit>?
) : Subscriber<T> {

    private var disposable: Disposable? = null

    /**
     * Kotlin resolves this call to the member onNext function rather than the property, so values
     * delivered through invoke also trigger the auto-dispose.
     */
    override operator fun invoke(value: T) {
        onNext(value)
    }

    override fun onError(e: Throwable) {
        onError?.invoke(e)
        disposable?.dispose()
    }

    fun onNext(value: T) {
        this.onNext.invoke(value)
        disposable?.dispose()
    }

    fun setDisposable(disposable: Disposable) {
        this.disposable = disposable
    }

}
