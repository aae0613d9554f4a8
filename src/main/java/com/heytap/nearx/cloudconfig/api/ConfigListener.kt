package com.heytap.nearx.cloudconfig.api

/**
 * Hears that a config of type T was loaded, or that loading failed.
 */
interface ConfigListener<T> {
    fun onConfigsLoaded(result: T)

    fun onLoadFailure(t: Throwable)
}
