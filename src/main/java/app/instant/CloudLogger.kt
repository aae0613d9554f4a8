/*
 * Forwards tagged log calls at four levels to the one logger installed by setLogger. Until that
 * call, and whenever no logger is set, every call is silently dropped.
 */
package app.instant

import com.heytap.common.Logger2

object CloudLogger {
    /**
     * Null until setLogger runs. Each later setLogger call replaces the previous logger.
     */
    private var logger: Logger2? = null

    fun setLogger(logger: Logger2) {
        this.logger = logger
    }


    fun logInfo(tag: String, format: String, t: Throwable? = null, vararg args: Any?) {
        logger?.i(tag, format, t, args)
    }

    fun logError(tag: String, format: String, t: Throwable? = null, vararg args: Any?) {
        logger?.e(tag, format, t, args)
    }

    fun logWarn(tag: String, format: String, t: Throwable? = null, vararg args: Any?) {
        logger?.w(tag, format, t, args)
    }

    fun logDebug(tag: String, format: String, t: Throwable?, vararg args: Any?) {
        logger?.d(tag, format, t, args)
    }
}
