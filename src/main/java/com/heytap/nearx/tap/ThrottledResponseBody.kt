/*
 * Wraps a ResponseBody so that reads go through a ThrottledSource, which paces them with the
 * shared SpeedLimiter and feeds byte counts to the SpeedDetector. The wrapped body's type passes
 * through unchanged. The state constants let ThrottledSource decide per read whether to start
 * detection or throttle.
 */
package com.heytap.nearx.tap

import com.heytap.common.util.ValueUtil
import com.heytap.nearx.okhttp3.ResponseBody
import okio.BufferedSource
import okio.buffer
import okio.Source

/**
 * 限速ResponseBody装饰器，对OkHttp ResponseBody进行包装，控制下行速度
 *
 * @property responseBody 原始responseBody
 * @property speedDetector 实时下载速率检测对象
 * @property speedManager 速度控制管理对象
 */
class ThrottledResponseBody(
    private val responseBody: ResponseBody,
    internal val speedDetector: SpeedDetector,
    internal val speedManager: SpeedLimiter
) : ResponseBody() {

  companion object {
    // 等待首次ReadSource
    internal const val STATE_IDLE = 0

    // 已进入第一次ReadSource，并启动主动检测
    internal const val STATE_ACTIVE = 1

    // 已完成至少一次ReadSource，且主动检测结束
    internal const val STATE_DONE = 2
  }

  override fun contentLength() = ValueUtil.orDefault(responseBody.contentLength())

  override fun contentType() = responseBody.contentType()

  /**
   * Cached so that repeated source() calls share one buffer and read position instead of wrapping
   * the stream again.
   */
  private var bufferedSource: BufferedSource? = null

  override fun source(): BufferedSource {
    if (bufferedSource == null) {
      val source = wrapSource(responseBody.source())
      bufferedSource = source.buffer()
    }
    return bufferedSource as BufferedSource
  }

  private fun wrapSource(source: Source): Source = ThrottledSource(this, source, source)
}
