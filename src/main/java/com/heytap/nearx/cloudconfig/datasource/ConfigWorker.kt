/*
 * Runs one update round for a set of config codes. checkAndLoad hands the codes to a background
 * thread; check sends their local versions to the server and sorts each answered item into a
 * failure or a download; download fetches, verifies and stores the new package. A code is claimed
 * in the checking set for the length of a round, and in the process-wide CloudTaskRegistry for the
 * length of its download, so overlapping rounds skip work instead of repeating it. A round with no
 * failed download sets the update mode to 0 and resets the retry policy; otherwise it stamps a
 * retry tag.
 */
package com.heytap.nearx.cloudconfig.datasource

import android.content.Context
import app.instant.RetryPolicy2
import com.heytap.common.Logger2
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.UpdateConfigItem
import com.heytap.nearx.cloudconfig.datasource.task.CloudTaskRegistry
import com.heytap.nearx.cloudconfig.datasource.task.CopyToDatabaseTask
import com.heytap.nearx.cloudconfig.datasource.task.CopyToFileTask
import com.heytap.nearx.cloudconfig.datasource.task.CopyToZipFileTask
import com.heytap.nearx.cloudconfig.datasource.task.LocalSourceCloudTask
import com.heytap.nearx.cloudconfig.device.DeviceHelper
import com.heytap.nearx.cloudconfig.impl.ConfigStateTracker
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.heytap.nearx.net.HttpClientConfig
import com.heytap.nearx.net.HttpRequest
import java.io.ByteArrayInputStream
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Checks the area's server for newer versions of the configs and downloads, checks and stores
 * them. Each step reaches the state tracker; failures carry the step they happened at: -2 not
 * published, -5 no update, -8 deleted on the server, -11 missing from the answer, -12 waits for
 * Wi-Fi, -101 the check failed.
 */
internal class ConfigWorker(
    private val config: DirConfig,
    private val logger: Logger2,
    private val listener: ConfigStateTracker,
    private val client: HttpClientConfig,
    private val areaHost: AreaHost,
    private val retryPolicy: RetryPolicy2,
    private val checkUpdateClient: CheckUpdateClient,
    private val signatureKey: String,
    private val callback: DataSourceCallback
) {
    /**
     * Codes under check by this worker. add returns false for a code that is already present, and
     * that is how concurrent rounds keep off each other's codes.
     */
    private val checking = ConcurrentHashMap.newKeySet<String>()

    /**
     * Starts the check in the background; false when no server is known, so nothing can be
     * checked.
     */
    fun checkAndLoad(context: Context, keys: List<String>): Boolean {
        val host = areaHost.getHost()
        if (host.isBlank()) {
            log("no config server known for this area, configs $keys are not checked")
            return false
        }
        // Empty codes and duplicates are dropped before scheduling, so ["a", "", "a", "b"] is
        // checked as ["a", "b"].
        Scheduler.execute(Runnable { check(context, host, keys.filter { it.isNotEmpty() }.distinct()) })
        return true
    }

    private fun check(context: Context, host: String, keys: List<String>) {
        // Claims each code, skipping any that another round still holds; if all are held, the
        // round ends here.
        val codes = keys.filter { checking.add(it) }
        if (codes.isEmpty()) return
        try {
            codes.forEach { listener.onConfigVersionChecking(it) }
            // Each code is sent with its stored version, which is 0 when nothing is stored.
            val response = checkUpdateClient.checkUpdate(host, codes.map { CheckUpdateConfigItem(it, config.configVersion(it)) }, 0)
            if (response.error_code != 200) {
                // A failed check stamps the current time as the retry tag and fails every claimed
                // code.
                retryPolicy.setTag(System.currentTimeMillis().toString())
                codes.forEach {
                    listener.onConfigLoadFailed(0, it, -101, IllegalStateException("checking $it failed, code ${response.error_code}"))
                }
                return
            }
            // The product version is stored only when it is positive; null or 0 leaves the old
            // value.
            response.product_max_version?.takeIf { it > 0 }?.let { config.saveProductVersion(it) }
            // Items are keyed by code. An item without a code lands under "" and is never looked
            // up, since empty codes were filtered out, and of two items with the same code the
            // later one wins.
            val answered = response.item_list.associateBy { it.config_code ?: "" }
            var allLoaded = true
            codes.forEach { code ->
                val item = answered[code]
                val version = item?.version ?: 0
                // The order of the branches matters. -2 is tested before the general version <= 0
                // case so it is not reported as deleted, and a missing version counts as 0. Any
                // positive version that differs from the stored one goes to download.
                when {
                    item == null -> listener.onConfigLoadFailed(0, code, -11, IllegalStateException("$code missing from the answer"))
                    version == -2 -> listener.onConfigLoadFailed(item.type ?: 0, code, -2, IllegalArgumentException("$code is not published"))
                    version <= 0 -> listener.onConfigLoadFailed(item.type ?: 0, code, -8, IllegalArgumentException("$code was deleted on the server"))
                    version == config.configVersion(code) -> listener.onConfigLoadFailed(item.type ?: 0, code, -5, IllegalArgumentException("$code has no update"))
                    else -> {
                        listener.onConfigNewVersion(item.type ?: 0, code, version)
                        // Only failed downloads clear allLoaded; the answers reported as failures
                        // above do not stop the reset below.
                        if (!download(context, item)) allLoaded = false
                    }
                }
            }
            if (allLoaded) {
                config.setUpdateMode(0)
                retryPolicy.reset()
            } else {
                retryPolicy.setTag(System.currentTimeMillis().toString())
            }
        } catch (e: Exception) {
            log("checking $codes failed: $e")
            callback.reportError(e.message ?: "", e)
            // Any exception fails every claimed code, including codes already handled before it
            // was thrown.
            codes.forEach { listener.onConfigLoadFailed(0, it, -101, e) }
        } finally {
            // Releases exactly the codes this round claimed, whatever the outcome.
            checking.removeAll(codes)
        }
    }

    private fun download(context: Context, item: UpdateConfigItem): Boolean {
        // An item without a code, or one whose download is already running elsewhere, returns
        // false before the try block. Neither finish nor recordEvent runs for it.
        val code = item.config_code ?: return false
        val reporter = callback.buildUpdateTask(item)
        if (!CloudTaskRegistry.instance().start(code)) return false
        try {
            if (item.download_under_wifi == 1 && DeviceHelper.getNetworkType(context) != "WIFI") {
                // Mode 1 is stored so that later rounds can see that a Wi-Fi-only config is
                // waiting.
                config.setUpdateMode(1)
                reporter.onStep(-12)
                reporter.onError(IllegalStateException("$code downloads on Wi-Fi only"))
                return false
            }
            reporter.onStep(1)
            val url = item.url ?: throw IOException("$code has no download url")
            val response = client.execute(HttpRequest.Builder().url(url).timeouts(10000, 30000, -1).build())
            val body = response.body()
            if (!response.isSuccessful() || body == null) throw IOException("downloading $code failed, code ${response.statusCode()}")
            reporter.onStep(2)
            // The body is parsed and checked in memory. The trace lookup lets the task compare
            // against the version the tracker knows as well as the stored one.
            val result = LocalSourceCloudTask(config, ByteArrayInputStream(body), signatureKey, listener::getTrace).execute()
            // A package that names another config is refused, so it is never stored under this
            // code.
            if (!result.isSuccess() || result.configInfo()?.getConfigId() != code) throw IOException("package of $code refused: $result")
            reporter.onStep(3)
            // The storage kind comes from the package's own manifest, not from item.type.
            val path = when (result.configInfo()!!.getType()) {
                1 -> CopyToDatabaseTask(config, result, reporter).execute()
                2 -> CopyToFileTask(config, result, reporter).execute()
                3 -> CopyToZipFileTask(config, result, reporter).execute()
                else -> throw IOException("unknown type of $code: $result")
            }
            reporter.onSuccess(path)
            return true
        } catch (e: Exception) {
            reporter.onError(e)
            return false
        } finally {
            // Always frees the registry entry and records the reporter's statistics, including
            // after the Wi-Fi-only return.
            CloudTaskRegistry.instance().finish(code)
            callback.recordEvent(context, "10010", "10011", reporter.statMap())
        }
    }

    /**
     * A stored update: older copies of the config are dropped.
     */
    fun onConfigLoaded(configId: String, type: Int, version: Int) {
        config.clearOldVersions(configId, type, version)
    }

    /**
     * Forgets the checks under way, so the next check starts afresh.
     */
    fun refresh() {
        // A round still running carries on and releases its own codes in its finally block.
        checking.clear()
    }

    private fun log(msg: String) {
        logger.info("ConfigWorker", msg)
    }
}
