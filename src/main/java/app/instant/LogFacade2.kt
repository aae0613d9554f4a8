/*
 * Forwards log calls at four levels to one shared Logger, passing along the tag, format, optional
 * throwable and arguments; while logger is null, each call does nothing.
 */
package app.instant

import com.oplus.common.Logger

/**
 * 日志工具类：将日志转发到日志处理器。
 */
object LogFacade2 {

    /** 日志写入处理类 */
    private var logger: Logger? = null

    /**
     * A third positional argument binds to throwable, so format arguments need an explicit
     * throwable or null before them, or must be passed as obj.
     */
    fun logInfo(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        logger?.info(tag, format, throwable, obj)
    }

    fun logWarn(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        logger?.warn(tag, format, throwable, obj)
    }

    fun logError(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        logger?.error(tag, format, throwable, obj)
    }

    fun logDebug(tag: String, format: String, throwable: Throwable? = null, vararg obj: Any?) {
        logger?.debug(tag, format, throwable, obj)
    }
}
