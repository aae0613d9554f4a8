/*
 * Static logging front end that passes calls to a Logger3, by default AndroidLogger, once a level
 * check succeeds. @JvmStatic lets Java call these methods as static.
 */
package app.instant

import android.util.Log
import kotlin.jvm.JvmStatic

object UIKitLog {
    private const val enabled = false
    private var minLevel = 0
    private var logger: Logger3? = AndroidLogger()
    private var tag = "[UIKit]"

    @JvmStatic
    fun debug(tag: String, msg: String) {
        if (isLoggable(Log.DEBUG)) {
            logger!!.log(Log.DEBUG, tag, msg, null)
        }
    }

    @JvmStatic
    fun info(tag: String, msg: String) {
        if (isLoggable(Log.INFO)) {
            logger!!.log(Log.INFO, tag, msg, null)
        }
    }

    @JvmStatic
    fun warn(tag: String, msg: String) {
        if (isLoggable(Log.WARN)) {
            logger!!.log(Log.WARN, tag, msg, null)
        }
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        if (isLoggable(Log.ERROR)) {
            logger!!.log(Log.ERROR, tag, msg, null)
        }
    }

    /**
     * Logs only the throwable, under this object's own tag. AndroidLogger then uses the stack
     * trace as the whole message.
     */
    @JvmStatic
    fun error(t: Throwable) {
        if (isLoggable(Log.ERROR)) {
            logger!!.log(Log.ERROR, tag, null, t)
        }
    }

    /**
     * Three conditions must all hold: a logger is present, the enabled constant is set, and the
     * level is at or above minLevel. minLevel is 0, so every Android level passes that last check.
     */
    private fun isLoggable(level: Int): Boolean {
        return logger != null && enabled && level >= minLevel
    }
}
