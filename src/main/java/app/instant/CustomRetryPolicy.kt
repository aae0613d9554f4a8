/*
 * Retries a cloud config update after failures. Each new tag passed to setTag schedules a task on
 * a single background thread, which runs after one interval, calls checkUpdate(true), spends one
 * retry and cancels itself. Once retries run out, the next new tag resets the count and reports a
 * failure event instead of retrying. init must run before any task or report, since both read the
 * stored context and params.
 */
package app.instant

import android.content.Context
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.device.DeviceHelper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class CustomRetryPolicy(retryNum: Int = 3, retryTime: Long = 30L) : RetryPolicy2 {

    private var retryInterval: Long //重试间隔 s

    private var remainingRetries: Int //剩余重试次数

    private var maxRetryNum: Int //重试次数

    private var scheduleService: ScheduledExecutorService = Executors.newScheduledThreadPool(1)

    private var retryFuture: ScheduledFuture<*>? = null

    private var netConnected = false

    private var cloudConfigCtrl: CloudConfigInstance? = null

    private var context: Context? = null

    private var params: MutableMap<String, String>? = null

    private var tag: String = ""

    private val closedErrorMsg = "网络处于关闭状态....重试失败"
    private val connectErrorMsg = "网络处于连接状态....重试失败"

    /**
     * Non-positive arguments fall back to the defaults, so retryNum 0 and retryTime -5 give 3
     * retries 30 s apart.
     */
    init {
        maxRetryNum = retryNum
        retryInterval = retryTime
        if (retryNum <= 0) {
            maxRetryNum = 3
        }
        if (retryTime <= 0) {
            retryInterval = 30L
        }
        remainingRetries = maxRetryNum
    }

    override fun init(cloudConfigCtrl: CloudConfigInstance, context: Context, params: Map<String, String>) {
        this.context = context
        this.cloudConfigCtrl = cloudConfigCtrl
        // Works on a copy, so the added keys and later report keys stay out of the caller's map.
        this.params = params.toMutableMap().apply {
            put("net_type", DeviceHelper.getNetworkType(context))
            put("client_version", "2.3.7")
        }
    }

    override fun setTag(tag: String) {
        // A repeated tag is ignored. With retryNum 3, tags a, b and c each trigger one retry, and
        // d finds none left, resets to 3 and reports.
        if (this.tag != tag) {
            this.tag = tag
            scheduleRetry()
        }
    }

    /**
     * This policy would check periodically.
     */
    private fun scheduleRetry() {
        if (remainingRetries > 0) {
            // Keeps one periodic task at most by cancelling any pending one before replacing it.
            retryFuture?.let {
                cancelRetryTask()
            }
            retryFuture = scheduleRetryTask()
        } else {
            remainingRetries = maxRetryNum
            reportFailure()
        }
    }

    override fun reset() {
        remainingRetries = maxRetryNum
    }

    override fun getRetryInterval(): Long {
        // Stored in seconds, returned in milliseconds: 30 becomes 30000.
        return retryInterval * 1000
    }

    private fun scheduleRetryTask(): ScheduledFuture<*> {
        val runnable = Runnable {
            if (!scheduleService.isShutdown) {
                // Any type other than UNKNOWN counts as connected. This flag also picks the error
                // code in reportFailure.
                netConnected = DeviceHelper.getNetworkType(context!!) != "UNKNOWN"
                if (!Thread.currentThread().isInterrupted) {
                    // Offline, the retry runs whatever the count. Online, it runs only while
                    // retries remain; otherwise the count is reset.
                    if (!netConnected) {
                        doRetry()
                    } else if (netConnected && remainingRetries > 0) {
                        doRetry()
                    } else {
                        remainingRetries = maxRetryNum
                    }
                } else {
                    cloudConfigCtrl?.getLogger()?.let {
                        it.i("CustomPolicyTAG", "custom retry policy exception")
                    }
                }
            }
        }
        return scheduleService.scheduleAtFixedRate(
                runnable,
                retryInterval,
                retryInterval,
                TimeUnit.SECONDS
        )
    }

    private fun cancelRetryTask() {
        retryFuture?.let {
            cloudConfigCtrl?.getLogger()?.let {
                it.i("CustomPolicyTAG", "custom retry policy cancel Task")

            }
            retryFuture?.cancel(true)?.also {
                if (it) {
                    retryFuture = null
                }
            }
        }
    }


    private fun doRetry() {
        cloudConfigCtrl?.getLogger()?.let {
            it.i("CustomPolicyTAG", "custom retry policy netState:$netConnected start")
        }
        cloudConfigCtrl?.checkUpdate(true)
        // The count drops after checkUpdate is requested. The task then cancels itself, so each
        // scheduling gives at most one retry.
        remainingRetries--
        cancelRetryTask()
    }

    /**
     * Writes into the stored params map itself, so report keys stay in it between reports.
     */
    private fun buildReportParams(step: Int, success: String, message: String) = params!!.apply {
        put("time_stamp", System.currentTimeMillis().toString())
        put("step", step.toString())
        put("is_success", success)
        put("error_message", message)
    }.toMap()

    /**
     * lastErrorCode:
     * -9: 网络关闭时失败
     * -10: 达到最大连接次数，仍然失败
     */
    private fun reportFailure() {
        cloudConfigCtrl?.run {
            onStatEvent(
                    this@CustomRetryPolicy.context!!,
                    "10010",
                    "10013",
                    buildReportParams(if (netConnected) -10 else -9, "false", if (netConnected) connectErrorMsg else closedErrorMsg)
            )
        }
    }
}
