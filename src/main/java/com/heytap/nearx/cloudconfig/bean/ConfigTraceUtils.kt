package com.heytap.nearx.cloudconfig.bean

/**
 * Reads a config's state, as ConfigStateTracker sets it: 0 new, 1 loaded from the local cache,
 * 10 checking, 20 new version found, 40 loading, 101 updated, -8 updated without a version,
 * 200 failed.
 */
object ConfigTraceUtils {

    fun isInit(state: Int): Boolean = state == 1

    /**
     * A copy of the config can be read.
     */
    fun isLoaded(state: Int): Boolean = state == 1 || state == 101 || state == -8

    /**
     * An update has just been stored and its providers have still to pick it up.
     */
    fun isPending(state: Int): Boolean = state == 101 || state == -8

    fun isFailed(state: Int): Boolean = state == 200
}
