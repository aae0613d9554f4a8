package com.heytap.nearx.cloudconfig.observable

/**
 * Watches a config's query and hears when it cannot give a result.
 */
interface ConfigObserver {
    fun onError(e: Throwable)
}
