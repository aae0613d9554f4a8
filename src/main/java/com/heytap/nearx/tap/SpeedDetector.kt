/*
 * Measures this app's network speed in two independent ways. Callers report byte counts through
 * addDownFlow and addUpFlow. Once start registers a listener, a scheduled task converts the
 * accumulated bytes into KiB per second on every interval and resets the counters. Separately,
 * startDownSpeedDetection and startUpSpeedDetection run one-shot tasks that read this UID's
 * TrafficStats byte totals on either side of a short sleep. They store the resulting
 * bytes-per-second value with a timestamp, which the stale checks compare against a gauge-supplied
 * or 30-second limit. Atomic flags keep at most one sampling task per direction in flight.
 */
package com.heytap.nearx.tap

import android.net.TrafficStats
import android.os.SystemClock
import android.util.Log
import app.instant.SpeedListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class SpeedDetector constructor(@Volatile private var listener: SpeedListener?, @Volatile private var intervalMs: Long, private val manager: SpeedLimiter, @Volatile private var threshold: SpeedGauge?) {

  companion object {
    const val TAG = "SpeedDetector"

    /**
     * 默认的过期时间 30 秒（纳秒）
     */
    const val DEFAULT_INTERVAL_NANOS: Long = 30_000_000_000

    /**
     * 当没有外部更新speed值的时候的默认采样时间
     */
    const val SAMPLE_DURATION_MS = 150L
  }

  /**
   * This is the staleness limit the stale checks fall back to when no gauge is set.
   */
  private val defaultInterval: Long
    get() {
      return DEFAULT_INTERVAL_NANOS
    }

  /**
   * Holds the bytes reported since the last listener tick. The task reads and zeroes it with a
   * single getAndSet, so an addition cannot slip in between the read and the reset.
   */
  private val downFlow: AtomicLong by lazy { AtomicLong(0) }

  private val upFlow: AtomicLong by lazy { AtomicLong(0) }

  /**
   * Holds the System.nanoTime of the last positive download sample, and stays 0 until one occurs.
   */
  @Volatile
  private var downFlowTime: Long = 0

  @Volatile
  private var upFlowTime: Long = 0

  /**
   * Holds the latest positive download reading in bytes per second. A zero or negative reading
   * leaves the previous value in place.
   */
  @Volatile
  private var downSpeed: Long = 0

  @Volatile
  private var upSpeed: Long = 0

  /**
   * Stays true from submission until the end of the download sampling task.
   */
  private val downSpeedDetecting: AtomicBoolean by lazy { AtomicBoolean(false) }

  private val upSpeedDetecting: AtomicBoolean by lazy { AtomicBoolean(false) }

  @Volatile
  private var scheduledTask: ScheduledFuture<*>? = null

  /**
   * The sampling tasks sleep, so they run here rather than on the callback scheduler.
   */
  private val executor: ExecutorService by lazy { Executors.newFixedThreadPool(2) }

  private val callbackExecutor: ScheduledExecutorService by lazy { Executors.newScheduledThreadPool(2) }

  private val task: Runnable by lazy {
    Runnable {


      // Bytes divided by intervalMs give bytes per ms, and multiplying by 1000/1024 gives KiB/s.
      // For example, 2048 bytes over 1000 ms gives 2.0. When the listener is null, the safe call
      // skips its arguments, so the counters are not drained and keep accumulating.
      listener?.onUpSpeed(upFlow.getAndSet(0) / intervalMs.toDouble() * (1000 / 1024.0), manager.getUpLimit())

      listener?.onDownSpeed(downFlow.getAndSet(0) / intervalMs.toDouble() * (1000 / 1024.0), manager.getDownLimit())
    }
  }

  // 检测下载速度的任务
  private val downFlowTask: Runnable by lazy {

    Runnable {// 第一步 : 记录当前已接收的字节数
      // The sleep uses the gauge's currentSpeed as milliseconds when it is positive, and 150 ms
      // otherwise. Because this value is always above 0, the division below can never be by zero.
      val sleepDuration = threshold?.let {
        it.currentSpeed().takeIf { speed -> speed > 0 }
      } ?: SAMPLE_DURATION_MS
      val speedData = TrafficStats.getUidRxBytes(android.os.Process.myUid())
      // 第二步 : 间隔 sleepDuration 毫秒
      SystemClock.sleep(sleepDuration)

      // 第三步 : 再次统计已接收的字节数
      // 这样得到的就是 sleepDuration 毫秒内的下载速度
      val speedData2 = TrafficStats.getUidRxBytes(android.os.Process.myUid())
      // The byte difference is scaled to one second. For example, 30000 bytes over 150 ms gives
      // 200000.
      val speed = (speedData2 - speedData) * 1000 / sleepDuration


      // 更新下载网速

      if (speed > 0) {
        // A timestamp is written only for a positive reading. During a quiet period the previous
        // sample therefore keeps ageing toward staleness.
        downFlowTime = System.nanoTime()
        downSpeed = speed
      }

      // 关闭检测状态
      downSpeedDetecting.compareAndSet(true, false)
    }
  }

  // 检测上传速度的任务
  private val upFlowTask: Runnable by lazy {

    Runnable {// 第一步 : 记录当前已发送的字节数
      val sleepDuration = threshold?.let {
        it.currentSpeed().takeIf { speed -> speed > 0 }
      } ?: SAMPLE_DURATION_MS
      val speedData = TrafficStats.getUidTxBytes(android.os.Process.myUid())
      // 第二步 : 间隔 sleepDuration 毫秒
      SystemClock.sleep(sleepDuration)

      // 第三步 : 再次统计已发送的字节数
      // 这样得到的就是 sleepDuration 毫秒内的上传速度
      val speedData2 = TrafficStats.getUidTxBytes(android.os.Process.myUid())
      // This is the same computation as the download task, applied to transmitted bytes.
      val speed = (speedData2 - speedData) * 1000 / sleepDuration


      // 更新上传网速
      if (speed > 0) {
        upFlowTime = System.nanoTime()
        upSpeed = speed
      }

      // 关闭检测状态
      upSpeedDetecting.compareAndSet(true, false)
    }
  }

  /**
   * A tick already in progress is not interrupted. Clearing the listener lets a later start
   * register again, and both executors stay alive so that restart remains possible.
   */
  @Synchronized
  fun stop() {
    val t = scheduledTask
    t?.cancel(false)
    listener = null
  }

  fun addDownFlow(diff: Long) {
    downFlow.getAndAdd(diff)
  }


  fun setThresholdProvider(watcher: SpeedGauge?) {
    threshold = watcher
  }

  /**
   * Start is synchronized with stop so that listener and scheduledTask change together. The first
   * tick runs immediately because the delay is 0. On rejection the listener is cleared again so a
   * later call can retry.
   */
  @Synchronized
  fun start(listener: SpeedListener, intervalMs: Long): Boolean {
    if (this.listener == null && !callbackExecutor.isShutdown) {
      try {
        this.listener = listener
        this.intervalMs = intervalMs
        scheduledTask = callbackExecutor.scheduleAtFixedRate(task, 0, intervalMs, TimeUnit.MILLISECONDS)
        return true
      } catch (e: RejectedExecutionException) {
        Log.e(TAG, "reject task ${e.message}")
        this.listener = null
      }
    }
    return false
  }

  fun addUpFlow(diff: Long) {
    upFlow.getAndAdd(diff)
  }

  fun isRunning(): Boolean {
    return listener != null
  }


  /**
   * The sample is stale once the time since the last positive reading exceeds the gauge's
   * delayNanos for the current speed, or 30 s when there is no gauge. For example, a reading taken
   * 31 s ago is stale by default.
   */
  fun isDownFlowStale(): Boolean {
    val delta = System.nanoTime() - downFlowTime
    return delta > (threshold?.delayNanos(downSpeed) ?: defaultInterval)
  }

  fun isUpFlowStale(): Boolean {
    val delta = System.nanoTime() - upFlowTime
    return delta > (threshold?.delayNanos(upSpeed) ?: defaultInterval)
  }

  fun isDownSpeedDetecting(): Boolean {
    return downSpeedDetecting.get()
  }

  fun isUpSpeedDetecting(): Boolean {
    return upSpeedDetecting.get()
  }


  /**
   * 返回下载网速
   */
  fun getDownSpeed(): Long {
    return downSpeed
  }

  /**
   * 返回上传网速
   */
  fun getUpSpeed(): Long {
    return upSpeed
  }

  /**
   * 提交下载速度计算任务
   */
  fun startDownSpeedDetection() {
    // Only the caller whose compareAndSet flips the flag submits a task, so concurrent calls queue
    // at most one.
    if (downSpeedDetecting.compareAndSet(false, true)) {
      executor.execute(downFlowTask)
    }
  }

  /**
   * 提交上传速度计算任务
   */
  fun startUpSpeedDetection() {
    if (upSpeedDetecting.compareAndSet(false, true)) {
      executor.execute(upFlowTask)
    }
  }

  fun getSpeedSample(): DetectSpeed {
    // The ages are whole seconds from integer division, so 2.9e9 ns gives 2.
    return DetectSpeed(getDownSpeed(), getUpSpeed(), (System.nanoTime() - downFlowTime) / 1000000000, (System.nanoTime() - upFlowTime) / 1000000000)
  }
}
