/*
 * Adapts a value callback and an optional error callback into a Subscriber that ends its
 * subscription after either callback runs.
 */
package com.oplus.nearx.cloudconfig.observable

class CallbackSubscriber<T>(
    private val onNextAction: (T) -> Unit,
    private val onErrorAction: ((Throwable) -> Unit)?
) : Subscriber<T> {

    override fun accept(e: Throwable) {
        onErrorAction?.invoke(e)
        disposable?.dispose()
    }

    /**
     * Null until setDisposable is called; while null, callbacks dispose nothing.
     */
    private var disposable: Disposable? = null

    override fun invoke(p1: T) {
        onNext(p1)
    }

    fun setDisposable(disposable: Disposable) {
        this.disposable = disposable
    }

    fun onNext(value: T) {
        onNextAction.invoke(value)
        disposable?.dispose()
    }
}
