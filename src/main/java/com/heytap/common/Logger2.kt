/*
 * Filters each message by the logger's level and offers it to an optional hook. The message goes
 * to logcat only when the hook does not claim it. The short names (d, i, w, e) and the log,
 * logDebug, logInfo and logError forms only forward to debug, info, warn and error. Those four
 * share the same check, and text builds the logcat line by formatting and prefixing.
 */
package com.heytap.common

import android.util.Log

/**
 * Writes messages at or above its level to logcat, unless a hook takes them first. A logger made
 * with a name puts it in front of each message; args, when given, fill the message's format.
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

    /**
     * Read on every call, so a hook set later applies from the next message on.
     */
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
    fun d(tag: String, message: String, error: Throwable? = null, vararg args: Any?) =
        debug(tag, message, error, *args)

    @JvmOverloads
    fun logDebug(tag: String, message: String, error: Throwable? = null) = debug(tag, message, error)

    @JvmOverloads
    fun debug(tag: String, message: String, error: Throwable? = null, vararg args: Any?) {
        // The level check runs first, so a filtered message never reaches the hook. With no hook
        // the safe call yields null, and because null != true logcat gets the message.
        if (passes(LogLevel.LEVEL_DEBUG) && hook?.debug(tag, message, error, *args) != true) {
            Log.d(tag, text(message, args), error)
        }
    }

    @JvmOverloads
    fun i(tag: String, message: String, error: Throwable? = null, vararg args: Any?) =
        info(tag, message, error, *args)

    @JvmOverloads
    fun logInfo(tag: String, message: String, error: Throwable? = null) = info(tag, message, error)

    @JvmOverloads
    fun info(tag: String, message: String, error: Throwable? = null, vararg args: Any?) {
        if (passes(LogLevel.LEVEL_INFO) && hook?.info(tag, message, error, *args) != true) {
            Log.i(tag, text(message, args), error)
        }
    }

    @JvmOverloads
    fun w(tag: String, message: String, error: Throwable? = null, vararg args: Any?) =
        warn(tag, message, error, *args)

    @JvmOverloads
    fun warn(tag: String, message: String, error: Throwable? = null, vararg args: Any?) {
        if (passes(LogLevel.LEVEL_WARNING) && hook?.warn(tag, message, error, *args) != true) {
            Log.w(tag, text(message, args), error)
        }
    }

    @JvmOverloads
    fun e(tag: String, message: String, error: Throwable? = null, vararg args: Any?) =
        error(tag, message, error, *args)

    @JvmOverloads
    fun logError(tag: String, message: String, error: Throwable? = null) = error(tag, message, error)

    @JvmOverloads
    fun error(tag: String, message: String, error: Throwable? = null, vararg args: Any?) {
        if (passes(LogLevel.LEVEL_ERROR) && hook?.error(tag, message, error, *args) != true) {
            Log.e(tag, text(message, args), error)
        }
    }

    /**
     * The hook gets the raw message and args, and only the logcat line is formatted here. With
     * name "net", message "got %d" and args [3], this returns "[net] got 3".
     */
    private fun text(message: String, args: Array<out Any?>): String {
        // Without args the message is used as it is, so a stray % in it cannot break formatting.
        val formatted = if (args.isEmpty()) message else try {
            String.format(message, *args)
        } catch (e: IllegalArgumentException) {
            // A format its args do not fit throws a subclass of IllegalArgumentException, and the
            // unformatted message is used instead.
            message
        }
        return if (name.isEmpty()) formatted else "[$name] $formatted"
    }

    /**
     * Compares enum order. At LEVEL_INFO, debug sits below the level and is dropped, while info,
     * warn and error pass. LEVEL_NONE drops everything.
     */
    private fun passes(messageLevel: LogLevel) = level != LogLevel.LEVEL_NONE && messageLevel >= level
}
