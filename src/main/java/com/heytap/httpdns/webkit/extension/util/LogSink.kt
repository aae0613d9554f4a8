/*
 * Declares one logging method per severity. Each takes a tag, a format string and an optional
 * Throwable, and returns a Boolean.
 */
package com.heytap.httpdns.webkit.extension.util

interface LogSink {

    fun logVerbose(tag: String, format: String, error: Throwable?): Boolean

    fun logDebug(tag: String, format: String, error: Throwable?): Boolean

    fun logInfo(tag: String, format: String, error: Throwable?): Boolean

    fun logWarn(tag: String, format: String, error: Throwable?): Boolean

    fun logError(tag: String, format: String, error: Throwable?): Boolean
}
