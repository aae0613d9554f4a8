/*
 * Single-method handle that a subscriber uses to end its subscription.
 */
package com.oplus.nearx.cloudconfig.observable

interface Disposable {
    fun dispose()
}
