/*
 * Hook an Observable runs for each new subscriber, receiving it as a value callback.
 */
package com.heytap.nearx.cloudconfig.observable

fun interface OnSubscribe<T> {
    fun subscribe(subscriber: Function1<T, Unit>)
}
