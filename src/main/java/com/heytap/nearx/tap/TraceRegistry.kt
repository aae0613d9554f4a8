/*
 * Returns one Trace per non-blank productId, held in a concurrent map only through a weak
 * reference. A new Trace is built and stored when none is cached or the earlier one has been
 * collected.
 */
package com.heytap.nearx.tap

import com.heytap.common.Logger2
import com.heytap.nearx.okhttp.trace.Trace
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object TraceRegistry {
    private val cacheLazy = lazy { ConcurrentHashMap<String, WeakReference<Trace>>() }

    private val cache: ConcurrentHashMap<String, WeakReference<Trace>> by cacheLazy

    fun getOrCreateTrace(productId: String, logger: Logger2): Trace {
        if (productId.isBlank()) {
            throw IllegalArgumentException("productId can not be blank!")
        }
        // A cached Trace keeps its original logger, and the logger argument is used only when a
        // new Trace is built.
        cache[productId]?.get()?.let {
            return it
        }
        val traceMap = Trace(logger)
        cache[productId] = WeakReference(traceMap)
        return traceMap
    }
}
