/*
 * Defines what a retry policy supplies: an interval, setup from cloud config, a context and a
 * string map, a per-tag failure hook, and a reset.
 */
package app.instant

import android.content.Context
import com.oplus.nearx.cloudconfig.CloudConfigCtrl

internal interface RetryPolicy {
    /** 获取当前重试间隔时间 */
    val retryInterval: Long

    /** 初始化重试策略，可配置云控、上下文和扩展参数 */
    fun init(cloudConfigCtrl: CloudConfigCtrl, context: Context, map: Map<String, String>)

    /** 请求失败时调用，传入失败标签 */
    fun onFailure(tag: String)

    fun reset()
}
