/*
 * Paces writes toward a request sink. When upload limiting is on, each write waits on the upload
 * schedule, forwards the bytes, and throttles unless this sink has just started speed detection.
 * Every write's byte count goes to the detector while it runs, limited or not.
 */
package com.heytap.nearx.tap

import okio.Buffer
import okio.ForwardingSink
import okio.Sink

/**
 * 上行速度控制Sink
 */
internal class ThrottledSink(private val body: ThrottledRequestBody, delegate: Sink, sink: Sink) :
    ForwardingSink(sink) {

  private var state: Int = ThrottledRequestBody.STATE_IDLE

  private val isFirstWrite
    get() = state == ThrottledRequestBody.STATE_IDLE

  /**
   * Only the first limited write can start detection; the check is repeated under the class-wide
   * lock so only one sink starts it when several race.
   */
  private fun throttle() {
    /**
     * 速度限定值不为0且最新时效内主动检测速率低于设置的限定速率，则启动主动检测
     */
    if (isFirstWrite && body.speedDetector.isUpFlowStale()) {
      synchronized(SpeedDetector::class.java) {
        // 去重竞争
        if (body.speedDetector.isUpFlowStale()) {
          body.speedDetector.startUpSpeedDetection()
          state = ThrottledRequestBody.STATE_ACTIVE
        }
      }
    }
  }

  override fun write(source: Buffer, byteCount: Long) {
    if (!body.speedManager.isUpLimited()) {
      super.write(source, byteCount)
    } else {
      // 进入首次Sink后断点等待
      body.speedManager.waitUpload()
      // 启动限速策略
      throttle()
      super.write(source, byteCount)

      // IDLE after the first write means another sink owns detection, so throttling begins now;
      // ACTIVE turns to DONE once this sink's detection has finished.
      if (state == ThrottledRequestBody.STATE_IDLE || (state == ThrottledRequestBody.STATE_ACTIVE && !body.speedDetector
              .isUpSpeedDetecting())) {
        state = ThrottledRequestBody.STATE_DONE
      }

      // While ACTIVE the write goes out unthrottled.
      if (state != ThrottledRequestBody.STATE_ACTIVE) {
        body.speedManager.throttleUpload(body.speedDetector.getUpSpeed(), byteCount)
      }
    }

    // 实时计算流量信息
    if (body.speedDetector.isRunning())
      body.speedDetector.addUpFlow(byteCount)

  }
}
