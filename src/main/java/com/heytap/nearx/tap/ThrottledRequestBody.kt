/*
 * Wraps a RequestBody so its bytes pass through a ThrottledSink, which paces them with the shared
 * SpeedLimiter and reports them to the SpeedDetector. Content type and length come unchanged from
 * the wrapped body. The state constants drive ThrottledSink's choice between starting detection
 * and throttling.
 */
package com.heytap.nearx.tap

import com.heytap.nearx.okhttp3.RequestBody
import okio.BufferedSink
import okio.buffer
import okio.Sink

/**
 * 限速RequestBody装饰器，对OkHttp Post Request Body进行包装，控制上行速度
 *
 * @property requestBody 原始RequestBody
 * @property speedDetector 实时上传速率检测对象
 * @property speedManager 速度控制管理对象
 */
class ThrottledRequestBody(
    private val requestBody: RequestBody,
    internal val speedDetector: SpeedDetector,
    internal val speedManager: SpeedLimiter
) : RequestBody() {

  companion object {
    // 等待首次WriteSink
    internal const val STATE_IDLE = 0

    // 已进入第一次WriteSink，并启动主动检测
    internal const val STATE_ACTIVE = 1

    // 已完成至少一次WriteSink，且主动检测结束
    internal const val STATE_DONE = 2
  }

  override fun contentLength() = requestBody.contentLength()

  override fun contentType() = requestBody.contentType()

  override fun writeTo(sink: BufferedSink) {
    val throttledSink = wrapSink(sink)
    // The wrapped body writes into this buffered layer, so its bytes reach ThrottledSink in
    // segments.
    val forwardSink = throttledSink.buffer()

    requestBody.writeTo(forwardSink)

    // Without this flush, bytes still held in the buffer would never pass through the throttled
    // sink.
    forwardSink.flush()
  }

  private fun wrapSink(sink: Sink): Sink {
    return ThrottledSink(this, sink, sink)
  }

}
