/*
 * Passes every connectivity broadcast's network type to the config data provider. When the type
 * actually changes, it schedules an update check ten seconds later. A further change within that
 * window replaces the pending check, so brief flapping yields one check. The directory config's
 * update mode decides whether any known network, or only WIFI, may call checkUpdate(true).
 */
package app.instant

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.datasource.DirConfig
import com.heytap.nearx.cloudconfig.device.DeviceHelper

class NetStateReceiver(
        private val cloudConfigCtrl: CloudConfigInstance,
        private val dirConfig: DirConfig
) : BroadcastReceiver() {

    /**
     * Seeded with the type at construction, so a broadcast with no real change schedules nothing.
     */
    private var netType: String = DeviceHelper.getNetworkType(cloudConfigCtrl.getContext())

    // 复用同一个 Handler，才能移除之前延时的检查
    private var handler: Handler? = null

    override fun onReceive(context: Context?, intent: Intent) {
        if ("android.net.conn.CONNECTIVITY_CHANGE" == intent.action) {
            cloudConfigCtrl.getLogger().i("NetStateChangeReceiver", "监听到网络变化")
            val netState = DeviceHelper.getNetworkType(context!!)
            cloudConfigCtrl.getDataProvider().onNetworkChanged(netState)
            if (netType != netState) {
                netType = netState
                (handler ?: Handler().also { handler = it }).apply {
                    removeCallbacks(delayedCheck)
                    postDelayed(delayedCheck, 10000L)
                }
            }
        }
    }

    private fun updateNetType(netState: String) {
        when (dirConfig.updateMode()) {
            0 -> {
                //全网状态下载
                if ("UNKNOWN" != netState) {
                    cloudConfigCtrl.getLogger().i("NetStateChangeReceiver", "配置项设置全网络状态下载.....切换[$netState]...开始更新")
                    cloudConfigCtrl.checkUpdate(true)
                }
            }
            1 -> {
                //仅WIFI状态下载
                if (netState == "WIFI") {
                    cloudConfigCtrl.getLogger().i("NetStateChangeReceiver", "配置项设置仅WIFI状态下载.....切换[$netState]...开始更新")
                    cloudConfigCtrl.checkUpdate(true)
                }
            }
            else -> cloudConfigCtrl.getLogger().i("NetStateChangeReceiver", "当前网络更新类型：${dirConfig.updateMode()}")
        }
    }

    private val delayedCheck = Runnable {
        val curNetType = DeviceHelper.getNetworkType(cloudConfigCtrl.getContext())
        // Skips the update if the live type no longer matches the type last seen by onReceive.
        if (netType == curNetType) {
            cloudConfigCtrl.getLogger().i("NetStateChangeReceiver", "延时过后判断当前网络状态")
            updateNetType(curNetType)
        }
    }

}
