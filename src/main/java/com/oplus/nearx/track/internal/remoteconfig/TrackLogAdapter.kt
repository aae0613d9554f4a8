/*
 * Implements the networking library's LogHook by forwarding each level (verbose, debug, info, warn
 * and error) to the track module's logger. Each call passes on the same tag, format, throwable and
 * arguments.
 */
package com.oplus.nearx.track.internal.remoteconfig

import com.heytap.common.log.LogHook
import com.oplus.nearx.track.internal.utils.ContextProvider

class TrackLogAdapter : LogHook {

    /**
     * Each method returns true whatever the logger does with the message.
     */
    override fun verbose(
        tag: String,
        format: String,
        e: Throwable?,
        vararg obj: Any?
    ): Boolean {
        ContextProvider.getLogger().verbose(tag, format, e, obj)
        return true
    }

    override fun debug(
        tag: String,
        format: String,
        e: Throwable?,
        vararg obj: Any?
    ): Boolean {
        ContextProvider.getLogger().debug(tag, format, e, obj)
        return true
    }

    override fun info(
        tag: String,
        format: String,
        e: Throwable?,
        vararg obj: Any?
    ): Boolean {
        ContextProvider.getLogger().info(tag, format, e, obj)
        return true
    }

    override fun warn(
        tag: String,
        format: String,
        error: Throwable?,
        vararg obj: Any?
    ): Boolean {
        ContextProvider.getLogger().warn(tag, format, error, obj)
        return true
    }

    override fun error(
        tag: String,
        format: String,
        error: Throwable?,
        vararg obj: Any?
    ): Boolean {
        ContextProvider.getLogger().error(tag, format, error, obj)
        return true
    }
}
