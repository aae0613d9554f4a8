/*
 * Subscribes to the source, maps each value and forwards non-null results; errors pass on only if
 * the downstream consumes throwables.
 */
package com.oplus.nearx.cloudconfig.observable

class MapSubscribe<T, R>(
    private val source: Observable<T>,
    private val mapper: (T) -> R
) : OnSubscribe<R> {
    override fun subscribe(subscriber: (R) -> Unit) {
        source.subscribe({
            Observable.emitValue(subscriber, mapper.invoke(it))
        }, {
            if (subscriber is ThrowableConsumer) {
                subscriber.accept(it)
            }
        })
    }
}
