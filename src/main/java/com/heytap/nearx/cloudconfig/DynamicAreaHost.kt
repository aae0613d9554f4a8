/*
 * Picks the config host for the device's country and confirms that its name resolves through DNS.
 * init must run first: it stores the config instance and registers any bundled hardcoded host file
 * as a byte source. Before init, getHost just returns the empty cached host. getHost resolves
 * again only while both network checks pass, and only when the country changed, the cached host
 * fails the statistic regex, or the last lookup failed. The cached host, the last country and the
 * lookup-failure flag are volatile fields shared between calls.
 */
package com.heytap.nearx.cloudconfig

import android.net.Uri
import app.instant.AreaEnv
import app.instant.CloudLogger
import app.instant.DeviceUtil2
import com.heytap.common.Logger2
import com.heytap.env.TestEnv
import com.heytap.nearx.cloudconfig.api.AreaCode
import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.api.ConfigBytesSource
import com.heytap.nearx.cloudconfig.impl.CountryCodeParamHandler
import com.heytap.nearx.cloudconfig.stat.StatisticConfig
import java.io.InputStream
import java.net.InetAddress

internal class DynamicAreaHost : AreaHost {

    companion object {

        private val DEFAULT_ENTITY_CN: AreaHostEntity =
                AreaHostEntity("CN", AreaCode.CN.host())

        private val DEFAULT_ENTITY_SEA: AreaHostEntity =
                AreaHostEntity("SEA", AreaCode.SEA.host())

        /**
         * Host part of the config URL, or empty if it has none. It also serves as the default host
         * and forms part of the hardcoded resource name.
         */
        private val configHost: String = Uri.parse(AreaEnv.configUrl("")).host ?: ""

        /**
         * Falls back to the built-in CN host when the CN URL has no host part.
         */
        private val cnHost: String = Uri.parse(AreaEnv.cnUrl()).host ?: DEFAULT_ENTITY_CN.host
    }

    /**
     * Null until init; while null, getHost returns cdnHost unchanged.
     */
    private var config: CloudConfigInstance? = null

    /**
     * Last resolved host, or empty. It is returned as is whenever no new resolution is needed.
     */
    @Volatile
    private var cdnHost: String = ""

    @Volatile
    private var dnsFailed = false

    @Volatile
    private var lastCountry: String = ""

    override fun init(cloudConfig: CloudConfigInstance) {
        val logger = cloudConfig.getLogger()
        this.config = cloudConfig
        // The stream is read fully into memory and then closed, so the supplier only hands out the
        // copied bytes.
        openHardcodedConfig(cloudConfig.debugEnabled(), logger)?.let { stream ->
            val bytes = stream.readBytes()
            cloudConfig.addConfigSource(BuiltinHostSupplier(bytes, this, cloudConfig, logger))
            stream.close()
        }
        logger.logInfo(
            "DynamicAreaHost",
            ">>>>> 初始化域名服务，默认国家码为： ${cloudConfig.getDeviceId()}<"
        )
    }

    private val defaultHost: String = configHost

    private fun withScheme(url: String) = if (url.startsWith("http")) url else "https://$url"

    override fun getHost(): String {
        config?.let {
            // The value from getDeviceId serves as the country code; if it is null or empty,
            // CountryCodeParamHandler resolves one instead.
            var countryCode = it.getDeviceId()
            if (countryCode.isNullOrEmpty()) {
                countryCode = CountryCodeParamHandler.resolveCountryCode(
                    it.getContext(),
                    it.getLogger()
                )
            }
            val isConnected = DeviceUtil2.isNetworkAvailable(it.getContext())
            if (it.isNetworkConnected() && isConnected) {
                // Re-resolve when the country changed, when the cached host does not match the
                // statistic regex (for example the empty initial value, unless the regex accepts
                // empty), or when the last DNS check failed.
                if ((countryCode != lastCountry || !StatisticConfig.config.getRegex()
                        .matches(cdnHost) || dnsFailed)
                ) {
                    // Stored before resolving; a failed lookup still forces a retry on the next
                    // call through dnsFailed.
                    lastCountry = countryCode
                    cdnHost = resolveDomain(countryCode, it)
                }
            }
            this.config?.getLogger()?.let { logger ->
                logger.logDebug(
                    "DynamicAreaHost",
                    " 获取当前CDN域名为$cdnHost  当前国家为$countryCode    联网开关为${it.isNetworkConnected()}  网络状况为 $isConnected"
                )
            }
        }

        return cdnHost
    }

    private fun resolveDomain(country: String, cloudConfig: CloudConfigInstance): String {

        // CN and OC (the OC check ignores case) map to the CN host; every other country, including
        // an empty one, maps to the config host.
        var host = when (country) {
            DEFAULT_ENTITY_CN.countryCode -> {
                cnHost
            }
            else -> {
                when (country.toUpperCase()) {
                    "OC" -> cnHost
                    else -> defaultHost
                }
            }
        }

        var e: Exception? = null
        var result = ""
        // An empty host or an empty country leaves the result empty, so cdnHost becomes empty.
        if (host.isNotEmpty()) {
            if (country.isNotEmpty()) {
                try {
                    // First DNS label. For example, with host "conf.example.com" and country "ID",
                    // preKey is "conf" and the host becomes "conf-id.example.com".
                    var preKey = host.split('.')[0]
                    host = if (cloudConfig.debugEnabled()) {
                        // test env
                        TestEnv.cloudConfigUrl()
                    } else {
                        // non-CN hosts get the country appended to their first label
                        when (preKey.contains("cn")) {
                            true -> host
                            false -> host.replace(
                                preKey,
                                "$preKey-${country.toLowerCase()}"
                            )
                        }
                    }
                } catch (t: Exception) {
                    e = t
                }
                if (e == null) {
                    try {
                        cloudConfig.getLogger().logDebug(
                            "DynamicAreaHost",
                            "根据国家，当前使用的域名是  $host   "
                        )
                        // Stored so that the next getHost retries after a failed lookup.
                        dnsFailed = !isResolvable(host)
                        result = when {
                            dnsFailed -> {
                                when (country) {
                                    DEFAULT_ENTITY_CN.countryCode -> {
                                        if (cloudConfig.debugEnabled()) TestEnv.cloudConfigUrl() else
                                            DEFAULT_ENTITY_CN.host
                                    }
                                    else -> {
                                        when (country.toUpperCase()) {
                                            "OC" -> if (cloudConfig.debugEnabled()) TestEnv.cloudConfigUrl() else
                                                DEFAULT_ENTITY_CN.host
                                            else -> DEFAULT_ENTITY_SEA.host
                                        }
                                    }
                                }
                            }
                            else -> withScheme(host)
                        }
                    } catch (t: Exception) {
                        // If logging or the lookup throws, the unprefixed host is used as the
                        // result.
                        e = t
                        result = host
                    }
                }
                if (e != null) {
                    cloudConfig.getLogger().logDebug(
                        "DynamicAreaHost",
                        "获取CDN域名出现错误  ${e.message}"
                    )
                }
                cloudConfig.getLogger().logDebug(
                    "DynamicAreaHost",
                    "域名连通性判断完成，最终使用域名为  $result"
                )
            }
        }
        return result
    }

    /**
     * Any exception from the lookup counts as unresolvable.
     */
    private fun isResolvable(host: String): Boolean {
        CloudLogger.logWarn("DynamicAreaHost", " 当前正在检查的host is  $host ")
        val address = try {
            InetAddress.getAllByName(host)
        } catch (e: Exception) {
            emptyArray<InetAddress>()
        }
        return address.isNotEmpty()
    }

    private fun openHardcodedConfig(enableDebug: Boolean, logger: Logger2): InputStream? {
        // Release builds load this resource through the class loader; debug builds ask TestEnv and
        // log if it throws. A null return means no bundled config, and init then skips the
        // supplier.
        val inputName = "hardcode_$defaultHost"
        var stream: InputStream? = null
        if (!enableDebug) {
            stream = RegionProperties::class.java.classLoader?.getResourceAsStream(inputName)
        } else {
            try {
                stream = TestEnv.cloudConfigResource(inputName)
            } catch (ex: Exception) {
                logger.logError(
                    "DynamicAreaHost",
                    "无可用hardcode 配置:$inputName, " + ex
                )
            }
        }
        return stream
    }

    /**
     * Returns the bytes read in init, logging on each readAsset call.
     */
    class BuiltinHostSupplier(
        val bytes: ByteArray,
        val host: DynamicAreaHost,
        val cloudConfig: CloudConfigInstance,
        val logger: Logger2
    ) :
            ConfigBytesSource {

        override fun readAsset(): ByteArray {
            logger.logInfo(
                "DynamicAreaHost",
                ">>>>> 复制内置域名服务[${host.defaultHost}] <<<<<<"
            )
            return bytes
        }
    }
}
