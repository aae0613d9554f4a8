/*
 * Paces reads from a response source. Each limited read waits on the download schedule, reads at
 * most BUFFER_SIZE bytes, and then throttles unless this source is the one running speed
 * detection. The byte count then goes to the detector whenever it is running.
 */
package com.heytap.nearx.tap

import okio.Buffer
import okio.ForwardingSource
import okio.Source

/**
 * 限速Source，控制下行速度
 */
internal class ThrottledSource(private val body: ThrottledResponseBody, delegate: Source, source: Source) :
    ForwardingSource(source) {

  private var state: Int = ThrottledResponseBody.STATE_IDLE

  private val isFirstRead
    get() = state == ThrottledResponseBody.STATE_IDLE

  /**
   * Only the first limited read can start detection; the recheck under the class-wide lock lets
   * just one source win when several see stale data at once.
   */
  private fun throttle() {
    /**
     * 速度限定值不为0且最新时效内主动检测速率低于设置的限定速率，则启动主动检测
     */
    if (isFirstRead && body.speedDetector.isDownFlowStale()) {
      synchronized(SpeedDetector::class.java) {
        // 去重竞争
        if (body.speedDetector.isDownFlowStale()) {
          body.speedDetector.startDownSpeedDetection()
          state = ThrottledResponseBody.STATE_ACTIVE
        }
      }
    }
  }

  override fun read(sink: Buffer, byteCount: Long): Long {
    val bytesRead: Long
    if (!body.speedManager.isDownLimited()) {
      bytesRead = super.read(sink, byteCount)
    } else {
      // 进入首次Source后断点等待
      body.speedManager.waitDownload()
      // 启动限速策略
      throttle()
      // Caps every limited read at 8192 bytes whatever byteCount asks for, so each throttling step
      // covers a bounded chunk.
      bytesRead = super.read(sink, SpeedLimiter.BUFFER_SIZE)

      // A source that did not start detection goes straight to DONE; one that did stays ACTIVE,
      // reading unthrottled, until the detector stops.
      if (state == ThrottledResponseBody.STATE_IDLE || (state == ThrottledResponseBody.STATE_ACTIVE && !body.speedDetector
              .isDownSpeedDetecting())) {
        state = ThrottledResponseBody.STATE_DONE
      }

      // A read of -1 means end of stream, so no delay or flow is recorded for it.
      if (bytesRead != -1L) {
        if (state != ThrottledResponseBody.STATE_ACTIVE) {
          body.speedManager.throttleDownload(
              body.speedDetector.getDownSpeed(), bytesRead)
        }
      }
    }

    // 实时计算流量信息
    if (bytesRead != -1L && body.speedDetector.isRunning())
      body.speedDetector.addDownFlow(bytesRead)

    return bytesRead
  }
}
