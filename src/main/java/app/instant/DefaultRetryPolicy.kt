/*
 * Supplies a fixed 30-second retry interval, keeps only the cloud config controller from init, and
 * logs failures through that controller's logger.
 */
package app.instant

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl

internal class DefaultRetryPolicy : RetryPolicy {

    private var cloudConfig: CloudConfigCtrl? = null

    /** 默认重试间隔 */
    override val retryInterval: Long
        get() = 30_000L

    override fun init(cloudConfigCtrl: CloudConfigCtrl, context: Context, map: Map<String, String>) {
        this.cloudConfig = cloudConfigCtrl
    }

    /**
     * Nothing is logged until init has stored a controller.
     */
    override fun onFailure(tag: String) {
        // 记录失败日志
        cloudConfig?.logger?.b("DefaultRetryPolicyTAG", "request failed.....default policy catch")
    }

    override fun reset() {
        // 默认策略无需处理重置逻辑
    }
}
