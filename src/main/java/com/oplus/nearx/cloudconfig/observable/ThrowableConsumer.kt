/*
 * Receives errors; operators forward failures only to callbacks implementing it.
 */
package com.oplus.nearx.cloudconfig.observable

interface ThrowableConsumer {
    fun accept(e: Throwable)
}
