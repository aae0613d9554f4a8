package com.heytap.common

import android.util.Log

/**
 * Writes messages at or above its level to logcat, unless a hook takes them first.
 */
class Logger2(private val level: LogLevel) {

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
            Log.d(tag, message, error)
        }
    }

    @JvmOverloads
    fun info(tag: String, message: String, error: Throwable? = null) {
        if (passes(LogLevel.LEVEL_INFO) && hook?.info(tag, message, error) != true) {
            Log.i(tag, message, error)
        }
    }

    @JvmOverloads
    fun e(tag: String, message: String, error: Throwable? = null) = error(tag, message, error)

    @JvmOverloads
    fun error(tag: String, message: String, error: Throwable? = null) {
        if (passes(LogLevel.LEVEL_ERROR) && hook?.error(tag, message, error) != true) {
            Log.e(tag, message, error)
        }
    }

    private fun passes(messageLevel: LogLevel) = level != LogLevel.LEVEL_NONE && messageLevel >= level
}
