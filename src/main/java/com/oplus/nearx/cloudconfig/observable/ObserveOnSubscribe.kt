/*
 * Re-delivers each source value on a worker from the source's own scheduler; when that scheduler
 * is null, values are not delivered. Errors pass on only to throwable-consuming subscribers.
 */
package com.oplus.nearx.cloudconfig.observable

class ObserveOnSubscribe<T>(private val source: Observable<T>) : OnSubscribe<T> {
    override fun subscribe(subscriber: (T) -> Unit) {
        source.subscribe({
            source.scheduler?.let { scheduler ->
                scheduler.createWorker().execute {
                    Observable.emitValue(subscriber, it)
                }
            }
        }, {
            if (subscriber is ThrowableConsumer) {
                subscriber.accept(it)
            }
        })
    }
}
