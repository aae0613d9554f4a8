/*
 * Paces uploads and downloads separately by keeping, for each direction, a nanosecond timestamp at
 * which the next transfer may start. A throttled stream first blocks in waitDownload or
 * waitUpload, moves its bytes, then calls throttleDownload or throttleUpload with the measured
 * speed and byte count. That call pushes the timestamp forward by the time those bytes should take
 * and sleeps while it is a second or more ahead. Limits are volatile so that setters on one thread
 * reach transfers on another, and timestamps advance under the instance lock.
 */
package com.heytap.nearx.tap

import android.os.SystemClock
import kotlin.math.max

/**
 * 区分上行速度与下行速度的SpeedLimiter
 *
 *
 * @property upLimit        上行限速放大倍数
 * @property upSpeed        上行绝对速率限定值
 * @property minUpSpeed     上行最小速率限定值
 * @property downLimit      下行限速放大倍数
 * @property downSpeed      下行绝对速率限定值
 * @property minDownSpeed   下行最小速率限定值
 */
class SpeedLimiter(@Volatile private var upLimit: Double = 1.0,
    @Volatile private var downLimit: Double = 1.0, @Volatile private var upSpeed: Long = 0,
    @Volatile private var downSpeed: Long = 0, @Volatile private var minUpSpeed: Long = MIN_SPEED_BYTES,
    @Volatile private var minDownSpeed: Long = MIN_SPEED_BYTES) {

  companion object {

    /** 限速时单次读取的字节数 **/
    const val BUFFER_SIZE = 8192L

    /** 最小速率值：1kb/s **/
    const val MIN_SPEED_BYTES = 1024L

    /** 单位时间1秒(ns) **/
    const val NANOS_PER_SECOND = 1_000_000_000L
    const val NANOS_PER_MILLI = 1_000_000L // 1ms = 1000000 ns

    const val TAG = "SpeedManager"
  }

  /** 下次下载开始时间点 **/
  @Volatile
  private var downNextTime = 0L

  /** 下次上传开始时间点 **/
  @Volatile
  private var upNextTime = 0L

  fun setUpLimit(limitUp: Double) {
    upLimit = limitUp
  }

  fun setUpSpeed(speedUp: Long) {
    upSpeed = speedUp
  }

  fun setDownLimit(limitDown: Double) {
    downLimit = limitDown
  }

  fun setDownSpeed(speedDown: Long) {
    downSpeed = speedDown
  }

  fun setMinUpSpeed(minUpSpeed: Long) {
    this.minUpSpeed = minUpSpeed
  }

  fun setMinDownSpeed(minDownSpeed: Long) {
    this.minDownSpeed = minDownSpeed
  }

  fun getUpLimit() = upLimit

  fun getDownLimit() = downLimit

  fun getUpSpeed() = upSpeed

  fun getDownSpeed() = downSpeed

  fun getMinUpSpeed() = minUpSpeed

  fun getMinDownSpeed() = minDownSpeed

  /**
   * 是否开启了限速策略
   */
  fun isDownLimited(): Boolean {
    // True when downLimit is below 1 (a factor of 1 or more counts as unlimited) or an absolute
    // downSpeed is set.
    return 1 - downLimit > Double.MIN_VALUE || downSpeed > 0
  }

  /**
   * 是否开启了限速策略
   */
  fun isUpLimited(): Boolean {
    // Same rule for upload: upLimit below 1 or a positive upSpeed.
    return 1 - upLimit > Double.MIN_VALUE || upSpeed > 0
  }

  /**
   * 下载限制
   */
  fun throttleDownload(speed: Long, bytesRead: Long) {
    val downSpeed = this.downSpeed
    // A positive downSpeed overrides the measurement; otherwise the measured speed is used but
    // never below minDownSpeed, so a measured 500 with the default minimum becomes 1024.
    val speedBytesPerSecond =
      if (downSpeed > 0) downSpeed else max(speed, minDownSpeed)
    // nanos
    val targetDelayTime = bytesRead * NANOS_PER_SECOND / (speedBytesPerSecond * if (downSpeed > 0) 1.0 else downLimit)

    synchronized(this) {
      // Moves the schedule on by the delay, but if it lags now by more than that it jumps straight
      // to now, so idle time is not banked as credit; the lock stops concurrent callers from
      // losing an update.
      downNextTime += max(targetDelayTime.toLong(), System.nanoTime() - downNextTime)
    }

    //轮询
    while (true) {
      //等待时间 小于1秒时结束循环进入下一次执行
      val needWaitTime = downNextTime - System.nanoTime()
      // Gaps under one second are not slept; they stay in downNextTime and are waited out only
      // once later chunks push it a full second ahead.
      if (needWaitTime < NANOS_PER_SECOND) {
        return
      } else {
        try {
          // Sleeps the whole remaining gap in milliseconds, then rechecks the clock.
          SystemClock.sleep(needWaitTime / NANOS_PER_MILLI)
        } catch (ie: IllegalArgumentException) {
          break
        }
      }
    }
  }

  /**
   * 上传限制
   */
  fun throttleUpload(speed: Long, bytesRead: Long) {
    // Mirrors throttleDownload using upSpeed, minUpSpeed, upLimit and upNextTime.
    val upSpeed = this.upSpeed
    val speedBytesPerSecond =
      if (upSpeed > 0) upSpeed else max(speed, minUpSpeed)
    // nanos
    val targetDelayTime = bytesRead * NANOS_PER_SECOND / (speedBytesPerSecond * if (upSpeed > 0) 1.0 else upLimit)

    synchronized(this) {
      upNextTime += max(targetDelayTime.toLong(), System.nanoTime() - upNextTime)
    }

    //轮询
    while (true) {
      //等待时间 小于1秒时结束循环进入下一次执行
      val needWaitTime = upNextTime - System.nanoTime()
      if (needWaitTime < NANOS_PER_SECOND) {
        return
      } else {
        try {
          SystemClock.sleep(needWaitTime / NANOS_PER_MILLI)
        } catch (ie: IllegalArgumentException) {
          break
        }
      }
    }
  }

  /**
   * 下行超时等待时间
   */
  fun waitDownload() {
    // Blocks until the download schedule is less than a second ahead, without advancing it.
    while (true) {
      //等待时间 小于1秒时结束循环进入下一次执行
      val needWaitTime = downNextTime - System.nanoTime()
      if (needWaitTime < NANOS_PER_SECOND) {
        return
      } else {
        try {
          SystemClock.sleep(needWaitTime / NANOS_PER_MILLI)
        } catch (ie: IllegalArgumentException) {
          break
        }
      }
    }
  }

  /**
   * 上行超时等待时间
   */
  fun waitUpload() {
    while (true) {
      //等待时间 小于1秒时结束循环进入下一次执行
      val needWaitTime = upNextTime - System.nanoTime()
      if (needWaitTime < NANOS_PER_SECOND) {
        return
      } else {
        try {
          SystemClock.sleep(needWaitTime / NANOS_PER_MILLI)
        } catch (ie: IllegalArgumentException) {
          break
        }
      }
    }
  }

}
