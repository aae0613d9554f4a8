/*
 * Produces a new concurrent map from string keys to weakly held Trace objects, callable directly
 * or as a no-argument function.
 */
package com.heytap.nearx.tap

import com.heytap.nearx.okhttp.trace.Trace

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal object TraceMapFactory :
    Function0<ConcurrentHashMap<String, WeakReference<Trace>>> {
    fun createTraceMap(): ConcurrentHashMap<String, WeakReference<Trace>> =
        ConcurrentHashMap()

    override operator fun invoke(): ConcurrentHashMap<String, WeakReference<Trace>> =
        createTraceMap()
}
