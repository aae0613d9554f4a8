/*
 * Adapts the DNS extension API's types to the ones CenterFactory passes on. A DnsFetcher becomes
 * an HttpExecutor and a LogSink becomes a Logger2.LogHook. The DnsEnv and DnsLogLevel enums map
 * one-to-one onto ApiEnv and LogLevel by matching names. The public to* functions only delegate to
 * the private builders, which create a new adapter object on each call.
 */
package app.instant

import com.heytap.common.LogLevel
import com.heytap.common.Logger2
import com.heytap.httpdns.env.ApiEnv
import com.heytap.httpdns.webkit.extension.util.DnsEnv
import com.heytap.httpdns.webkit.extension.util.DnsFetcher
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel
import com.heytap.httpdns.webkit.extension.util.LogSink
import com.heytap.httpdns.webkit.extension.util.RequestWrapper
import com.heytap.nearx.net.NetRequest
import com.heytap.nearx.net.NetResponse
import java.io.IOException

fun toExecutor(fetcher: DnsFetcher): HttpExecutor = wrapExecutor(fetcher)

fun toLogger(sink: LogSink): Logger2.LogHook = wrapLogger(sink)

fun toApiEnv(env: DnsEnv): ApiEnv = mapApiEnv(env)

fun toLogLevel(level: DnsLogLevel): LogLevel = mapLogLevel(level)

/**
 * Each request is wrapped in a RequestWrapper for the fetcher, and the fetched result's request
 * property is returned as the NetResponse. Any exception from the fetcher, IOException included,
 * passes through to the caller.
 */
private fun wrapExecutor(fetcher: DnsFetcher): HttpExecutor = object : HttpExecutor {
    @Throws(IOException::class)
    override fun doRequest(request: NetRequest): NetResponse {
        val response = fetcher.fetch(RequestWrapper(request))
        return response.request
    }
}

/**
 * Both when expressions are exhaustive over their enums, so adding a constant to DnsLogLevel or
 * DnsEnv stops this file from compiling until that constant is mapped.
 */
private fun mapLogLevel(level: DnsLogLevel): LogLevel = when (level) {
    DnsLogLevel.LEVEL_VERBOSE -> LogLevel.LEVEL_VERBOSE
    DnsLogLevel.LEVEL_DEBUG -> LogLevel.LEVEL_DEBUG
    DnsLogLevel.LEVEL_INFO -> LogLevel.LEVEL_INFO
    DnsLogLevel.LEVEL_WARNING -> LogLevel.LEVEL_WARNING
    DnsLogLevel.LEVEL_ERROR -> LogLevel.LEVEL_ERROR
    DnsLogLevel.LEVEL_NONE -> LogLevel.LEVEL_NONE
}

private fun mapApiEnv(env: DnsEnv): ApiEnv = when (env) {
    DnsEnv.RELEASE -> ApiEnv.RELEASE
    DnsEnv.TEST -> ApiEnv.TEST
    DnsEnv.DEV -> ApiEnv.DEV
}

/**
 * Each level forwards tag, format and error to the matching sink method and returns the sink's
 * Boolean unchanged.
 */
private fun wrapLogger(sink: LogSink): Logger2.LogHook = object : Logger2.LogHook {
    override fun verbose(tag: String, format: String, error: Throwable?, vararg args: Any?): Boolean {
        return sink.logVerbose(tag, format, error)
    }

    override fun debug(tag: String, format: String, error: Throwable?, vararg args: Any?): Boolean {
        return sink.logDebug(tag, format, error)
    }

    override fun info(tag: String, format: String, error: Throwable?, vararg args: Any?): Boolean {
        return sink.logInfo(tag, format, error)
    }

    override fun warn(tag: String, format: String, error: Throwable?, vararg args: Any?): Boolean {
        return sink.logWarn(tag, format, error)
    }

    override fun error(tag: String, format: String, error: Throwable?, vararg args: Any?): Boolean {
        return sink.logError(tag, format, error)
    }
}
