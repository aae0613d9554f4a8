/*
 * Wraps one cloud config product. The constructor params supply the product id, app id and config
 * code, and the first use of control builds a CloudConfigInstance from them. Subclasses name their
 * entity class and subscribe through control. Callers throttle pulls with checkUpdate, pass sync
 * policies on with setSyncPolicy and end with release. Local default configs are picked from
 * bundled assets by product id.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import android.content.Context
import app.instant.CustomRetryPolicy
import app.instant.ProcessNameHelper
import app.instant.CloudConfigParams
import com.heytap.common.LogLevel
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.RegionProperties
import com.heytap.nearx.cloudconfig.api.ApiEnvConfig
import com.heytap.nearx.cloudconfig.device.DeviceParamsBuilder
import com.heytap.nearx.net.NetworkCallback
import com.oplus.nearx.track.internal.common.TrackEnv
import com.oplus.nearx.track.internal.common.content.GlobalConfigHelper
import com.oplus.nearx.track.internal.remoteconfig.CloudHttpClient
import com.oplus.nearx.track.internal.remoteconfig.TrackLogAdapter
import com.oplus.nearx.track.internal.utils.ContextProvider
import java.io.File
import kotlin.math.abs

/**
 * @Description: 配置下发单元，实现产品ID级别的控制，即不同产品ID可以更新单独配置
 */
abstract class BaseControl<T>(protected val productInfo: CloudConfigParams) {

    /**
     * Epoch millis of the last allowed pull; starting at zero means the first checkUpdate always
     * passes.
     */
    private var lastCheckTime = 0L

    /**
     * Built lazily on first use, so getEntityClass runs only after the subclass is fully
     * constructed.
     */
    protected val control by lazy {

        newCloudConfigCtrl(
                productId = productInfo.productId,
                client = CloudHttpClient(productInfo.appId),
                apiEnv = createServiceProvider(),
                services = *arrayOf(getEntityClass())
        )
    }

    fun getConfigVersion(): Pair<String, Int> {
        return control.getProductVersion()
    }

    /**
     * Forwards the policy only when productId matches this control's product; any other id is
     * ignored.
     */
    fun setSyncPolicy(productId: String, syncPolicy: Int) {
        if (productId == productInfo.productId) {
            control.notifyUpdate(syncPolicy)
        }
    }

    /**
     * 是否检查更新，本地检查，规定周期
     */
    fun checkUpdate(): Boolean {
        val currentTime = System.currentTimeMillis()
        // abs also lets a clock set back by more than 30 s trigger a pull. With last=100000 and
        // now=120000 the gap is 20000, not over 30000, so false is returned without any request.
        val isTimeToUpdate = abs(currentTime - lastCheckTime) > 30000
        ContextProvider.getLogger().log(TAG, "[${productInfo.productId}] [${this::class.java.simpleName}] checkUpdate lastCheckTime=$lastCheckTime, interval =${abs(currentTime - lastCheckTime)}, isTimeToUpdate=${isTimeToUpdate}")

        if (isTimeToUpdate) {
            // The time is stamped before the pull, so a failed checkUpdateNow still blocks further
            // pulls for the next 30 s.
            lastCheckTime = currentTime
            return if (control.checkUpdateNow()) {
                ContextProvider.getLogger().log(TAG, "[${productInfo.productId}] [${this::class.java.simpleName}] checkUpdate productId of [${productInfo.productId}], checkUpdate success!")
                true
            } else {
                ContextProvider.getLogger().log(TAG, "[${productInfo.productId}] [${this::class.java.simpleName}] checkUpdate productId of [${productInfo.productId}], checkUpdate fail!")
                false
            }
        }
        return false
    }

    private fun getCloudEnv(): Env {
        val trackEnv = GlobalConfigHelper.env
        // Only TrackEnv.TEST maps to the test environment; every other value uses release.
        return when (trackEnv) {
            TrackEnv.TEST -> Env.TEST
            else -> Env.RELEASE
        }
    }

    abstract fun getEntityClass(): Class<*>

    private fun createServiceProvider(): ApiEnvConfig = object : ApiEnvConfig {
        // Every service class gets this product's config code with 1 as the second value.
        override fun configInfo(service: Class<*>): Pair<String, Int> {
            return Pair(productInfo.configCode, 1)
        }
    }

    private fun newCloudConfigCtrl(context: Context = GlobalConfigHelper.context, productId: String, client: CloudHttpClient, apiEnv: ApiEnvConfig, vararg services: Class<*>): CloudConfigInstance {
        val builder = CloudConfigInstance.Builder()
                .setEnv(getCloudEnv())
                .setLogLevel(LogLevel.LEVEL_VERBOSE)
                .setLogHook(TrackLogAdapter())
                .setProductId(productId)
                .setAreaHost(RegionProperties())
                .setApiEnv(apiEnv, *services)
                .setDeviceParams(DeviceParamsBuilder(region = GlobalConfigHelper.region)) //设置业务相关的设备信息参数。

        //得到当前产品对应的本地配置
        findDefaultAssets(context, productId)?.let {
            // An empty match list is skipped, so the builder never receives an empty local config
            // set.
            if (it.isNotEmpty()) {
                ContextProvider.getLogger().log(TAG, "productId of [$productId], localAssets is [${it.contentToString()}]!")
                builder.setLocalConfigs(*it)
            }
        }


        return builder.setProcessName(ProcessNameHelper.getProcessName(context) ?: "")
                .setRetryPolicy(CustomRetryPolicy(3, 30L))
                .setNetworkCallback(object : NetworkCallback {
                    // Read from GlobalConfigHelper each time the library asks, not captured when
                    // the instance is built.
                    override fun isNetworkAvailable(): Boolean {
                        return GlobalConfigHelper.isNetworkEnabled
                    }
                })
                .setHttpClient(client)
                .build(context) //参数 appContext。
    }

    private fun findDefaultAssets(context: Context, productId: String): Array<String>? {
        // Lists the files under track_default and prefixes each with that folder. Keeps paths that
        // contain the product id minus any compass_ prefix as a plain substring, so compass_12
        // keeps both rule_12.json and rule_123.json. Returns null only when the asset list is
        // null; no match gives an empty array.
        context.assets.list("track_default")?.map {
            "track_default${File.separator}$it"
        }?.toTypedArray()?.filter {
            it.contains(productId.removePrefix("compass_"))
        }?.toTypedArray()?.let {
            return it
        }
        return null
    }


    open fun release() {
        control.release()
    }

    companion object {
        private const val TAG = "BaseControl"
    }
}
