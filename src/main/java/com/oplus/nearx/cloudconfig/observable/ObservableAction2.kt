package com.oplus.nearx.cloudconfig.observable

/**
 * Callback clearing the wrapped observable's subscribers and running its unsubscribe hook.
 */
internal class ObservableAction2(private val observable: Observable<*>) : (() -> Unit) {
    override fun invoke() {
        observable.clearSubscribers()
    }
}
