package com.heytap.nearx.cloudconfig.observable

/**
 * Receives the errors of an observable chain.
 */
interface ErrorCallback {
    fun onError(e: Throwable)
}
