/*
 * Re-delivers each source value on a worker from the given scheduler, skipping nulls; errors pass
 * on only when the downstream subscriber also consumes throwables.
 */
package com.oplus.nearx.cloudconfig.observable

class SubscribeOnSubscribe<T>(
    private val source: Observable<T>,
    private val scheduler: Scheduler
) : OnSubscribe<T> {
    override fun subscribe(subscriber: (T) -> Unit) {
        source.subscribe({
            scheduler.createWorker().execute {
                Observable.emitValue(subscriber, it)
            }
        }, {
            if (subscriber is ThrowableConsumer) {
                subscriber.accept(it)
            }
        })
    }
}
