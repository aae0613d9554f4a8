/*
 * Gives the process one shared SpeedController that pairs a SpeedLimiter with a SpeedDetector
 * built on that same limiter. Each setter checks its argument before forwarding it. The
 * fixed-speed setters store a speed and set the matching percentage limit to 1.0. The percentage
 * setters store a percentage and reset the speed to 0, so each form replaces the other. Monitoring
 * is started and stopped on the detector, and both collaborators are exposed for direct use.
 */
package com.heytap.nearx.tap

import app.instant.SpeedListener
import java.util.concurrent.TimeUnit

/**
 * 管理上传、下载的限速配置和速度检测
 */
class SpeedController private constructor(private val speedState: SpeedLimiter, private val detector: SpeedDetector) {
  companion object {

    /**
     * The holder is initialised on the first getInstance call. The detector starts with no
     * listener, a 1 ms interval and no gauge, and it shares defaultState with the controller.
     */
    private object Defaults {
      val defaultState = SpeedLimiter()
      val defaultDetector = SpeedDetector(null, 1,  defaultState, null)
      val defaultController = SpeedController(
              defaultState, defaultDetector)
    }

    @JvmStatic
    fun getInstance(): SpeedController {
      return Defaults.defaultController
    }
  }

  /**
   * 停止速度监听
   */
  fun stop() {
    detector.stop()
  }

  /**
   * 设置流量阈值提供器
   */
  fun setThresholdProvider(gauge: SpeedGauge?) {
    detector.setThresholdProvider(gauge)
  }

  /**
   * 通过百分比控制下载速度
   * @param percentage (0,1] 百分比
   */
  fun setDownPercentage(percentage: Double) {
    // Only (0, 1] is accepted. For example, 0.5 passes, while 0 or 1.5 throws before any state
    // changes.
    if (percentage > 0 && percentage <= 1) {
      speedState.setDownLimit(percentage)
      // The stored speed goes back to 0, mirroring setDownSpeed, which stores a speed and resets
      // the limit to 1.0.
      speedState.setDownSpeed(0)
    } else {
      throw IllegalArgumentException("Percentage must be between 0~1")
    }
  }

  /**
   * 设置下载速度
   */
  fun setDownSpeed(speed: Long) {
    if (speed > 0) {
      speedState.setDownSpeed(speed)
      speedState.setDownLimit(1.0)
    } else {
      throw IllegalArgumentException("speed must be lager than 0")
    }
  }

  /**
   * 开始监听速度，内部会进行速率统计
   * @param listener 监听器，注意，考虑到线程的切换，这里会在 worker 线程里面进行回调，如果有 Android UI 相关操作，需要切换到主线程
   * @param interval 波动监听器写入流量速度频率，即多久进行一次广播
   * @param timeUnit 配合 interval 使用
   */
  fun start(listener: SpeedListener, interval: Int, timeUnit: TimeUnit): Boolean {
    if (interval > 0) {
      // The interval is converted to milliseconds, so 2 SECONDS becomes 2000. The result is false
      // when a listener is already registered, the scheduler is shut down or scheduling is
      // rejected.
      return detector.start(listener, TimeUnit.MILLISECONDS.convert(interval.toLong(), timeUnit))
    }
    throw IllegalArgumentException("sample ratio must larger than 0")
  }

  /**
   * 获取速度采样值
   */
  fun getSpeedSample(): DetectSpeed {
    return detector.getSpeedSample()
  }


  /**
   * 通过百分比控制上传速度
   * @param percentage (0,1] 百分比
   */
  fun setUpPercentage(percentage: Double) {
    if (percentage > 0 && percentage <= 1) {
      speedState.setUpLimit(percentage)
      speedState.setUpSpeed(0)
    } else {
      throw IllegalArgumentException("Percentage must be between 0~1")
    }
  }

  /**
   * 设置下载时长
   */
  fun setDownDuration(duration: Long) {
    // Zero or a negative value throws without touching the limiter. Positive values go to
    // setMinDownSpeed.
    if (duration > 0) {
      speedState.setMinDownSpeed(duration)

    } else {
      throw IllegalArgumentException("speed must be lager than 0")
    }
  }

  /**
   * 返回速度状态
   */
  fun getSpeedState(): SpeedLimiter {
    // This is the instance the detector reads through getUpLimit and getDownLimit on every
    // listener tick, so changes made through it show up in later callbacks.
    return speedState
  }

  /**
   * 设置上传速度
   */
  fun setUpSpeed(speed: Long) {
    if (speed > 0) {
      speedState.setUpSpeed(speed)
      speedState.setUpLimit(1.0)
    } else {
      throw IllegalArgumentException("speed must be lager than 0")
    }
  }

  /**
   * 返回速度检测器
   */
  fun getDetector(): SpeedDetector {
    return detector
  }

  /**
   * 设置上传时长
   */
  fun setUpDuration(duration: Long) {
    // As with setDownDuration, only a positive value reaches setMinUpSpeed.
    if (duration > 0) {
      speedState.setMinUpSpeed(duration)

    } else {
      throw IllegalArgumentException("speed must be lager than 0")
    }
  }
}
