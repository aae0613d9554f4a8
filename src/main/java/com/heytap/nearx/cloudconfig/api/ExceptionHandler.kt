package com.heytap.nearx.cloudconfig.api

/**
 * Gets the errors the cloud config meets while loading and updating configs.
 */
interface ExceptionHandler {
    fun onError(msg: String, throwable: Throwable)
}
