/*
 * Hook an Observable runs with each new subscriber when subscribing.
 */
package com.oplus.nearx.cloudconfig.observable

interface OnSubscribe<T> {
    fun subscribe(subscriber: (T) -> Unit)
}
