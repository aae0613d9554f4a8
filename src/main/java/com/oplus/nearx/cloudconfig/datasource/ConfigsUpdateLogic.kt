/*
 * Checks a batch of config codes against a remote update service, then downloads, stores or
 * removes each config according to the reply. requestUpdateConfigs schedules the work on
 * Scheduler. checkUpdateConfigs drops codes already being checked, calls checkUpdateRequest and
 * validates the response, then hands stale items to removeStaleItems and changed items to
 * downloadChangedConfigs. That method runs downloadConfig per item, which executes a DownloadTask
 * and routes the result to a database, file or plugin task by item type. networkStatusFlags is
 * shared across one download round: it is cleared before the round, filled by downloadConfig on
 * failures, and read afterwards to choose the value passed to dirConfig.setVersion. Failures reach
 * stateListener.onConfigLoadFailed with a numeric step code, and may also reach iRetryPolicy.
 */
package com.oplus.nearx.cloudconfig.datasource

import android.content.Context
import app.instant.RetryPolicy
import com.oplus.common.Logger
import com.oplus.nearx.cloudconfig.api.AreaHost
import com.oplus.nearx.cloudconfig.api.ConfigNetwork
import com.oplus.nearx.cloudconfig.api.ConfigSink
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.oplus.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.oplus.nearx.cloudconfig.bean.UpdateConfigItem
import com.oplus.nearx.cloudconfig.datasource.task.DatabaseCopyTask
import com.oplus.nearx.cloudconfig.datasource.task.DownloadTask
import com.oplus.nearx.cloudconfig.datasource.task.FileCopyTask
import com.oplus.nearx.cloudconfig.datasource.task.UnzipPluginTask
import com.oplus.nearx.cloudconfig.device.NetworkUtils
import com.oplus.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.cloudconfig.stat.StatConstants
import com.oplus.nearx.net.HttpClient
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

/**
 * dirConfig is both the local version store and the destination of downloaded data; iLogic
 * receives exceptions and download statistics events.
 */
class ConfigsUpdateLogic constructor(
        private val dirConfig: ConfigDataSource,
        private val logger: Logger,
        private val stateListener: ConfigNetwork,
        private val httpClient: HttpClient,
        private val areaHost: AreaHost,
        private val iRetryPolicy: RetryPolicy,
        private val checkUpdateRequest: CheckUpdateRequester,
        private val signatureKey: String,
        private val iLogic: DataSource2
) {
    val tag = ConfigsUpdateLogic::class.java.simpleName


    /**
     * 等待更新的configId
     */
    private val pendingConfigIds = CopyOnWriteArrayList<String>()



    /**
     * Zero-length array used only as a monitor guarding pendingConfigIds in onConfigFinished.
     */
    private val lock = ByteArray(0)

    /**
     * inProgressCodes set of config codes currently being checked.
     */
    private val inProgressCodes = CopyOnWriteArraySet<String?>()


    /**
     * 网络情况列表
     */
    private val networkStatusFlags = CopyOnWriteArrayList<Int>()

    /**
     * Used both to build check requests and to decide in downloadChangedConfigs whether a server
     * version differs from the local one.
     */
    private fun getLocalVersion(configId: String): Int {
        return dirConfig.getConfigInt(configId)
    }


    /**
     * 请求更新预置升级指令
     * @param context Context
     * @param keyList MutableList<String>
     * @return Boolean
     */
    fun requestUpdateConfigs(context: Context, keyList: MutableList<String>): Boolean {
        // The check runs asynchronously, so the true returned below only means the work was
        // scheduled, not that anything was updated.
        Scheduler.execute {

            val host = areaHost.getHost()
            log("正在请求更新 方法：requestUpdateConfigs  请求Host ： $host   ", tag)
            // The whole check is skipped when the host does not match the StatConstants regex;
            // null or empty keys are dropped and each remaining key is paired with its local
            // version.
            if (StatConstants.getHostRegex().matches(host)) {
                checkUpdateConfigs(context, keyList.filter { !it.isNullOrEmpty() }.map { CheckUpdateConfigItem(it, getLocalVersion(it)) })
            }
        }


        return true
    }

    /**
     *
     * 根据项上报接口,检测配置项版本升级
     *
     * @param requests List<CheckUpdateConfigItem>
     */
    private fun checkUpdateConfigs(context: Context, requests: List<CheckUpdateConfigItem>) {

        try {

            // Under the lock, codes another call is already checking are removed; if none remain,
            // the return inside apply exits checkUpdateConfigs itself. Each newly claimed code is
            // announced through onConfigChecking, and a null code is passed as the text "null".
            val filterRequests = synchronized(inProgressCodes) {
                requests.filter {
                    !inProgressCodes.contains(it.config_code)
                }.apply {
                    if (this.isEmpty()) return
                    inProgressCodes.addAll(this.map {
                        val configCode = it.config_code
                        stateListener.onConfigChecking(configCode.toString())
                        return@map configCode
                    })
                }
            }

            log("will checking $filterRequests", "Request")


            // The finally block releases the claimed codes even when checkUpdate throws, so later
            // calls can check them again; the exception itself goes on to the outer catch.
            val response = try {
                checkUpdateRequest.checkUpdate(areaHost.getHost(), filterRequests, dirConfig.getConditionsDimen())
            } finally {
                synchronized(inProgressCodes) {
                    inProgressCodes.removeAll(filterRequests.map { it.config_code })
                }
            }

            //检查返回的response是否匹配请求的config项.
            if (!isResponseMatching(filterRequests, response)) {
                return
            }


            // Any error code other than 200, including a missing one, counts as a failed check.
            if (response.error_code == null || response.error_code != 200) {
                log("request failed, errorCode is ${response.error_code}. please check network , request params or server response", "Request")
                reportCheckUpdateError(filterRequests)

                return
            }


            // An empty list is reported as a failure to the retry policy and listeners, but a
            // positive product_max_version is still stored.
            if (response.item_list.isNullOrEmpty()) {
                log("config update list is empty, need not to pull new configs", "Request")

                //预置错误上报
                reportCheckUpdateError(filterRequests)

                response.product_max_version?.let {
                    if (it > 0) {
                        dirConfig.setProductVersion(it)
                    }
                }

                return
            }


            //  首先 当后台 与本地产品版本不一致时 极有可能数据异常 ,产品版本号一定要以后台为准

            if (response.product_max_version == null || (response.product_max_version ?: -1) < dirConfig.getProductVersion()) {

                log("unavailable checkUpdate Request, maxVersion is 0", "Request")


                response.item_list!!.filter { (it.version ?: -1) <= 0 }.forEach {
                    reportConfigNotPublished(it.config_code ?: "", it.type)
                }

                return
            }


            // Items with a positive version are download candidates; removeStaleItems receives the
            // full list and works on the remainder.
            val filteredList = filterPositiveVersion(response.item_list!!)
            removeStaleItems(response.item_list!!, filteredList)
            // Cleared so that only the failures of this round decide the state below.
            networkStatusFlags.clear()
            // Reached only when every changed config was handled: the server product version is
            // adopted, the version is set to -1 and retry backoff is reset.
            if (downloadChangedConfigs(context, filteredList)) {
                response.product_max_version?.let {
                    dirConfig.setProductVersion(it)
                }
                dirConfig.setVersion(-1)
                iRetryPolicy.reset()
                return
            }

            // Records 1 if any download in this round pushed flag 1, otherwise 0.
            if (networkStatusFlags.contains(1)) {
                dirConfig.setVersion(1)
            } else {
                dirConfig.setVersion(0)
            }

            // With version 1 and a ready dirConfig, no retry failure is recorded; every other
            // outcome counts one failure, keyed by the current time.
            if (dirConfig.getVersion() == 1 && dirConfig.getReady()) {
                return
            }

            iRetryPolicy.onFailure(System.currentTimeMillis().toString())


        } catch (e: Exception) {
            // Any exception, including one rethrown from checkUpdate after the finally block, is
            // logged and forwarded to iLogic.onException.
            log("checkUpdateRequest failed, reason is $e", "Request")
            iLogic.onException(e.message ?: "", e)
        }
    }

    private fun downloadConfig(context: Context, item: UpdateConfigItem): Boolean {
        val netWorkState = NetworkUtils.getNetworkType(context)
        val stat = iLogic.newDownloadStat(item)
        var hasStop = true
        log("检查网络状态: 当前为「${if (item.download_under_wifi != null && item.download_under_wifi == 1) "仅Wifi下载" else "有网络均可下载"}」", "Down[${item.config_code}]")
        // The condition is true exactly when download_under_wifi is 1 and the network type is not
        // "WIFI"; the second parenthesised part cannot fail once the first part holds. Such items
        // get step -12 and flag 1, and are not downloaded.
        if (item.download_under_wifi != null && item.download_under_wifi == 1
                && (item.download_under_wifi == null || item.download_under_wifi != 1
                        || netWorkState != "WIFI")) {
            networkStatusFlags.add(1)
            stat.setStep(-12)
            stateListener.onConfigLoadFailed(item?.type ?: 0, item.config_code ?: "", stat.getStep(), IllegalStateException("当前设备网络类型 [" + netWorkState + "] 与下载配置项：" + item.config_code + " 设置网络类型 [WIFI] 不匹配 ,请检查当前设置网络..."))

            return false
        }
        try {

            // The retry interval from the policy is handed to the task as an Int.
            val downloadTask = DownloadTask(dirConfig, httpClient, stat, item, signatureKey, iRetryPolicy.getRetryInterval().toInt())
            val result = downloadTask.execute()

            //depend on result
            if (result.isDownloadSuccess()) {
                log("配置项 [${result.getConfig()?.getConfigCode()}]下载校验成功，文件目录为: ${result.getFilePath()}", "Down[${item.config_code}]")


                // Type 1 goes to the database, type 2 to the file directory and type 3 is unzipped
                // into the plugin directory; other types are only logged, and stat alone decides
                // the return value.
                when (item.type) {

                    1 -> {
                        log("解压配置项[${result.getConfig()?.getConfigCode()}] 并存放至 数据库", "Down[${item.config_code}]")

                        DatabaseCopyTask(dirConfig, result, stat).process()

                    }

                    2 -> {
                        log("解压配置项[${result.getConfig()?.getConfigCode()}] 并存放至文件目录", "Down[${item.config_code}]")

                        FileCopyTask(dirConfig, result, stat).process()


                    }
                    3 -> {
                        log("解压配置项[${result.getConfig()?.getConfigCode()}] 存放至插件包目录", "Down[${item.config_code}]")

                        UnzipPluginTask(dirConfig as ConfigSink, result, stat).process()


                    }
                    else -> {
                        log("未知的配置项${result.getConfig()?.getConfigCode()}]，解压失败", "Down[${item.config_code}]")

                    }
                }
            } else {
                log("配置项 [${result.getConfig()?.getConfigCode()}] 下载失败...", "Down[${item.config_code}]")
            }
        } catch (throwable: Throwable) {
            // On a throwable, stat records the error first; the finally block still reports the
            // failure, updates the network flags and emits the stat event even if onError throws.
            // The method then returns false.
            try {
                stat.onError(throwable)
            } finally {
                if (!stat.isSuccess()) {
                    stateListener.onConfigLoadFailed(item?.type
                            ?: 0, item.config_code ?: "", stat.getStep(), IllegalStateException("下载失败异常配置项：${item.config_code}, 错误信息 ：message-> ${stat.getErrorMessage()}"))
                    val checkNetWorkState = NetworkUtils.getNetworkType(context)
                    log("cloudConfig:[${item.config_code}].... 下载失败了,当前网络状态：$checkNetWorkState", "Down[${item.config_code}]")

                    // An UNKNOWN network adds flag 0. A WiFi-only item that fails while on WiFi
                    // adds flag 1, the same flag as a network mismatch.
                    if (checkNetWorkState == "UNKNOWN") {
                        networkStatusFlags.add(0)
                    }
                    if (checkNetWorkState == "WIFI") {
                        if (item.download_under_wifi != null && item.download_under_wifi == 1) {
                            networkStatusFlags.add(1)
                        }
                    }
                }


                stat.getStatMap(context)?.let {
                    iLogic.recordCustomEvent(context, "10010", "10011", it)

                }
            }
            return false
        }
        // On the non-throwing path the same failure reporting applies, and the method returns
        // false. The stat event below is recorded on both success and failure.
        if (!stat.isSuccess()) {
            stateListener.onConfigLoadFailed(item?.type ?: 0, item.config_code
                    ?: "", stat.getStep(), IllegalStateException("下载失败异常配置项：${item.config_code}, 错误信息 ：message-> ${stat.getErrorMessage()}"))
            val checkNetWorkState = NetworkUtils.getNetworkType(context)
            log("cloudConfig:[${item.config_code}].... 下载失败了,当前网络状态：$checkNetWorkState", "Down[${item.config_code}]")
            if (checkNetWorkState == "UNKNOWN") {
                networkStatusFlags.add(0)
            }
            if (checkNetWorkState == "WIFI") {
                if (item.download_under_wifi != null && item.download_under_wifi == 1) {
                    networkStatusFlags.add(1)
                }
            }
            hasStop = false
        }
        stat.getStatMap(context)?.let {
            iLogic.recordCustomEvent(context, "10010", "10011", it)

        }

        return hasStop
    }

    /**
     * 配置项是不存在
     * @param code String
     */
    private fun reportConfigNotPublished(code: String, type: Int?) {
        // Step -2 marks a config that is not published.
        val errorMsg = "此配置项 [$code]，未发布。请检查配置后台对应配置项是否正确！！将使用业务自定义默认配置"
        logger.warn("DataSource", errorMsg)
        stateListener.onConfigLoadFailed(type ?: 0, code, -2, IllegalArgumentException(errorMsg))

    }

    /**
     * 检查更新预置 code 上报异常
     * @param filterRequests List<CheckUpdateConfigItem>
     */
    private fun reportCheckUpdateError(filterRequests: List<CheckUpdateConfigItem>) {
        // Counts as one retry failure for the whole batch, and each requested code is reported
        // with type 0 and step -101.
        iRetryPolicy.onFailure(System.currentTimeMillis().toString())
        filterRequests.forEach {
            stateListener.onConfigLoadFailed(0, it.config_code
                    ?: "", -101, IllegalStateException("配置项 ：${it.config_code} 请求检查更新出错....."))
        }
    }

    /**
     *
     * @param item UpdateConfigItem
     */
    private fun reportNoUpdate(item: UpdateConfigItem) {
        // Step -5 means the local version already equals the server version.
        val code = item.config_code ?: ""
        stateListener.onConfigLoadFailed(item?.type ?: 0, code, -5, IllegalArgumentException("此配置项无更新!!"))
    }

    /**
     * Step -8 marks a config the server has deleted or stopped; configVersion is shown in the
     * message only.
     */
    private fun reportConfigDeleted(item: UpdateConfigItem, configVersion: Int) {
        val errorMsg = "后台已删除停用配置，配置项code [${item.config_code}]，配置项Version [${configVersion}]，请检查对应配置项是否正确！！"
        stateListener.onConfigLoadFailed(item?.type
                ?: 0, item.config_code ?: "", -8, IllegalArgumentException(errorMsg))
    }

    /**
     * Only configId is consulted; a configId that is not pending is ignored.
     */
    internal fun onConfigFinished(configId: String, code: Int, version: Int) {
        synchronized(lock) {
            if (pendingConfigIds.contains(configId)) {
                pendingConfigIds.remove(configId)
            }
        }
    }

    /**
     * Every message goes to logger.debug, tagged "DataSource" unless the caller passes another
     * tag.
     */
    private fun log(msg: Any, tag: String = "DataSource") {
        logger.debug(tag, msg.toString())
    }

    /**
     *
     * [isResponseMatching] 检查返回的response是否匹配请求的config项.
     *
     * @param requests List<CheckUpdateConfigItem>
     * @param response CheckUpdateConfigResponse
     * @return Boolean
     */
    private fun isResponseMatching(requests: List<CheckUpdateConfigItem>, response: CheckUpdateConfigResponse): Boolean {
        val responseCodes = CopyOnWriteArrayList<String>()


        response.item_list?.let {
            if (it.isEmpty()) {
                return true
            }
            it.forEach {
                responseCodes.add(it.config_code ?: "")
            }
            requests.forEach { item ->
                if (!responseCodes.contains(item.config_code)) {
                    stateListener.onConfigLoadFailed(0, item.config_code
                            ?: "", -11, IllegalStateException("response config_code:$responseCodes no match request config_code:${item.config_code}, response data:${response.item_list}"))
                    return false
                }
            }
        }
        return true
    }

    /**
     * A null version counts as -1, so such items are excluded.
     */
    private fun filterPositiveVersion(itemList: List<UpdateConfigItem>) =
            itemList.filter { (it.version ?: -1) > 0 }

    /**
     * tempList ends up as the original items minus the positive-version ones, which are removed
     * from dirConfig and then each reported. When filteredList is null or empty, the whole
     * original list is removed.
     */
    private fun removeStaleItems(originalList: List<UpdateConfigItem>,
                                 filteredList: List<UpdateConfigItem>?) {

        val tempList = originalList.toMutableList()

        if (!filteredList.isNullOrEmpty()) {
            val removeSucceed = synchronized(tempList) {
                tempList.removeAll(filteredList)
            }

            // When removeAll reports no change, the configs are only logged, not removed, but they
            // are still reported below.
            if (!removeSucceed) {
                log("删除停用配置项数据 : $tempList 处理异常")
            } else {
                tempList.let {
                    dirConfig.removeConfigs(it)
                }
            }
        } else {
            dirConfig.removeConfigs(tempList)
        }
        // deal with illegal versions:
        // 1. -2 is reported as an unpublished config
        // 2. any other version is reported as a deleted config
        for (item in tempList) {
            when (item.version) {
                -2 -> reportConfigNotPublished(item.config_code ?: "", item.type ?: -1)
                else -> reportConfigDeleted(item, item.version ?: -1)
            }
        }
    }

    /**
     * Returns false if any download failed, but the loop still visits every item.
     */
    private fun downloadChangedConfigs(
            context: Context,
            filteredList: List<UpdateConfigItem>): Boolean {

        var result = true
        filteredList.forEachIndexed { _, item ->

            val currentVersion = if (item.config_code != null) {
                getLocalVersion(item.config_code)
            } else -1

            // A download happens when the server version is null or differs from the local one.
            // For example, local 3 and server 4 triggers a download, while equal versions are
            // reported as having no update.
            if (item.version == null || currentVersion != item.version) {
                // dirConfig records the item only after downloadConfig returns true.
                if (downloadConfig(context, item)) {
                    dirConfig.updateConfig(item)
                } else {
                    result = false
                }
            } else {
                reportNoUpdate(item)
            }
        }


        return result
    }


}
