package com.heytap.common

import android.util.Log

/**
 * Writes messages at or above its level to logcat, unless a hook takes them first. A logger made
 * with a name puts it in front of each message.
 */
class Logger2 @JvmOverloads constructor(private val level: LogLevel, private val name: String = "") {

    /**
     * Gets each message that passes the level; returning true means the hook has written it.
     */
    interface LogHook {
        fun verbose(tag: String, format: String, error: Throwable?, vararg args: Any?): Boolean
        fun debug(tag: String, format: String, error: Throwable?, vararg args: Any?): Boolean
        fun info(tag: String, format: String, error: Throwable?, vararg args: Any?): Boolean
        fun warn(tag: String, format: String, error: Throwable?, vararg args: Any?): Boolean
        fun error(tag: String, format: String, error: Throwable?, vararg args: Any?): Boolean
    }

    private var hook: LogHook? = null

    fun setLogHook(hook: LogHook?) {
        this.hook = hook
    }

    /**
     * A debug message.
     */
    @JvmOverloads
    fun log(tag: String, message: String, error: Throwable? = null) = debug(tag, message, error)

    @JvmOverloads
    fun d(tag: String, message: String, error: Throwable? = null) = debug(tag, message, error)

    @JvmOverloads
    fun debug(tag: String, message: String, error: Throwable? = null) {
        if (passes(LogLevel.LEVEL_DEBUG) && hook?.debug(tag, message, error) != true) {
            Log.d(tag, named(message), error)
        }
    }

    @JvmOverloads
    fun logDebug(tag: String, message: String, error: Throwable? = null) = debug(tag, message, error)

    @JvmOverloads
    fun i(tag: String, message: String, error: Throwable? = null) = info(tag, message, error)

    @JvmOverloads
    fun logInfo(tag: String, message: String, error: Throwable? = null) = info(tag, message, error)

    @JvmOverloads
    fun info(tag: String, message: String, error: Throwable? = null) {
        if (passes(LogLevel.LEVEL_INFO) && hook?.info(tag, message, error) != true) {
            Log.i(tag, named(message), error)
        }
    }

    @JvmOverloads
    fun warn(tag: String, message: String, error: Throwable? = null) {
        if (passes(LogLevel.LEVEL_WARNING) && hook?.warn(tag, message, error) != true) {
            Log.w(tag, named(message), error)
        }
    }

    @JvmOverloads
    fun e(tag: String, message: String, error: Throwable? = null) = error(tag, message, error)

    @JvmOverloads
    fun logError(tag: String, message: String, error: Throwable? = null) = error(tag, message, error)

    @JvmOverloads
    fun error(tag: String, message: String, error: Throwable? = null) {
        if (passes(LogLevel.LEVEL_ERROR) && hook?.error(tag, message, error) != true) {
            Log.e(tag, named(message), error)
        }
    }

    private fun named(message: String) = if (name.isEmpty()) message else "[$name] $message"

    private fun passes(messageLevel: LogLevel) = level != LogLevel.LEVEL_NONE && messageLevel >= level
}
