package com.heytap.nearx.cloudconfig.api

import android.content.Context

/**
 * A cloud config instance as its data sources and services see it. Errors it is told of go on to
 * the app's exception handler.
 */
interface CloudConfigApi : ExceptionHandler {

    /**
     * The product id and its local product version.
     */
    fun getProductVersion(): Pair<String, Int>

    /**
     * A pushed product version; a newer one starts a check.
     */
    fun notifyUpdate(version: Int)

    fun debugEnabled(): Boolean

    fun <T> registerService(clazz: Class<T>, o: T)

    fun <T> getService(clazz: Class<T>): T?

    fun <T> createProxy(service: Class<T>): T

    fun checkUpdateNow(): Boolean

    /**
     * A check found the config's type (1 database, 2 file, 3 zip) and newest version.
     */
    fun onConfigChecked(flag: Int, configId: String, version: Int)

    fun onStatEvent(context: Context, categoryId: String, eventId: String, map: Map<String, String>)

    fun release()
}
