/*
 * Traces each outgoing call when TraceFactory yields a segment for it. The request is classified
 * by URL, method and Host header, and a segment is created with the uploader's sample ratio. The
 * segment then gets optional trace headers, the server IP, end time and status, and is uploaded in
 * a finally block. When no segment is created, the call proceeds untouched.
 */
package com.heytap.nearx.okhttp.trace

import com.heytap.common.Logger2
import com.heytap.common.bean.ServerInfo
import com.heytap.common.util.TimeUtil
import com.heytap.nearx.okhttp3.Interceptor
import com.heytap.nearx.okhttp3.Request
import com.heytap.nearx.okhttp3.Response
import com.heytap.nearx.tap.TraceHeaderUtil
import com.heytap.trace.TraceFactory
import com.heytap.trace.TraceUploader

import java.io.IOException

/**
 * @Description:  com.heytap.trace 拦截器
 */
public class TraceInterceptor(val logger: Logger2?, val uploader: TraceUploader? = null) :
        Interceptor {

    companion object {
        const val TAG = "AppTrace"
        const val HOST_HEADER = "Host"
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request: Request = chain.request()
        val requestBuilder = request.newBuilder()
        val traceType =
                TraceFactory.getTraceType(
                        request.url.toString(),
                        request.method(),
                        request.header(HOST_HEADER)
                )
        val traceSegment =
                TraceFactory.createSegment(traceType, uploader?.sampleRatio())

        // Assigned only inside the try, so the cast at 115 runs only after proceed succeeded.
        var response: Response?
        traceSegment?.let { segment ->
            try {
                if (TraceHeaderUtil.shouldAddHeaders(request)) {
                    // Null segment fields are sent as empty header values, not omitted.
                    requestBuilder.addHeader("traceId", segment.traceId ?: "")
                    requestBuilder.addHeader("level", segment.level ?: "")
                }
                response = chain.proceed(requestBuilder.build())
                val tag = request.tag(ServerInfo::class.java)
                // Untagged requests record an empty server IP.
                segment.serverIp = if (tag is ServerInfo) tag.serverIp() else ""
                segment.endTime = TimeUtil.currentTimeMillis()
                // Stores the code as text, e.g. "200".
                segment.status = response?.code.toString()

            } catch (e: IOException) {
                segment.endTime = TimeUtil.currentTimeMillis()
                segment.status = "error"
                segment.errorMsg = e.toString()
                // Rethrown after marking the segment, so the caller still sees the original
                // failure.
                throw e
            } catch (e1: RuntimeException) {
                segment.endTime = TimeUtil.currentTimeMillis()
                segment.status = "error"
                segment.errorMsg = e1.toString()
                throw e1
            } finally {
                // Runs on success and on either exception, so a created segment is always handed
                // to the uploader once.
                logger?.log(TAG, "upload com.heytap.trace-> $segment")
                // Upload failures are logged and swallowed so they cannot replace the response or
                // the original exception.
                try {
                    uploader?.upload(segment)
                } catch (t: Throwable) {
                    logger?.log(TAG, "upload error ", t)
                }
            }
            // Returns from intercept, so 117 is reached only when no segment was created.
            return response as Response
        }
        response = chain.proceed(requestBuilder.build())
        return response as Response
    }
}
