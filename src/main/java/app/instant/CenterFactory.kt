/*
 * Turns an HttpDnsConfig into a wired HeyCenter. Logging, URL parsing, an optional HTTP executor
 * and the id providers come first. Then come per-app preferences, the DNS DAO, optional statistics
 * and an initialized HttpDnsCore, which is registered as the DnsResolver. When a product id is
 * set, one cloud config instance also feeds the IP switcher and the retry policy. Some services go
 * through HeyCenter's class-level addService, and others go onto the new instance via
 * regComponent.
 */
package app.instant

import android.content.Context
import com.heytap.common.Logger2
import com.heytap.common.manager.ClientIdManager
import com.heytap.common.manager.DeviceIdManager
import com.heytap.common.manager.ProcessPrefManager
import com.heytap.common.util.StringUtil
import com.heytap.httpdns.HttpDnsCore
import com.heytap.httpdns.HttpDnsDao
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.env.DeviceConfig
import com.heytap.httpdns.env.EnvVariant
import com.heytap.httpdns.webkit.extension.api.HttpDnsConfig
import com.heytap.ipswitcher.IpSwitcher
import com.heytap.ipswitcher.config.HostService
import com.heytap.nearx.cloudconfig.CloudConfigInstance
import com.heytap.nearx.cloudconfig.Env
import com.heytap.nearx.cloudconfig.api.ApiEnvConfig
import com.heytap.nearx.tap.RetryConfigProvider
import com.heytap.nearx.tap.RetryPolicy
import com.heytap.nearx.tap.RetryPolicyRegistry
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatConfig
import com.heytap.nearx.taphttp.statitics.HttpStatHelper

object CenterFactory {
    /**
     * Returns null only for a null config; otherwise the steps below run in sequence and the wired
     * center is returned.
     */
    fun createCenter(context: Context, config: HttpDnsConfig?): HeyCenter? {
        var center: HeyCenter? = null
        if (config != null) {
            val logLevel = toLogLevel(config.logLevel)
            val logger = Logger2(logLevel)
            // The log hook is set only when the config supplies a LogSink, which toLogger adapts
            // to Logger2.LogHook.
            if (config.logger != null) {
                logger.setLogHook(toLogger(config.logger!!))
            }
            center = HeyCenter(context, logger)
            HeyCenter.addService(
                UrlParser::class.java,
                SystemUrlParser()
            )
            if (config.dnsFetcher != null) {
                HeyCenter.addService(HttpExecutor::class.java, toExecutor(config.dnsFetcher!!))
            }
            HeyCenter.addService(
                IdProvider::class.java,
                DeviceIdManager(context, logger)
            )
            center.regComponent(
                ClientIdProvider::class.java,
                ClientIdManager(context, logger, config.clientId)
            )
            // For appId "shop", customId is "shop" and the suffix is "_shop". A null or blank
            // appId gives empty strings to both ProcessPrefManager and the DAO.
            val customId = if (config.appId.isNullOrBlank()) "" else config.appId
            val sufix =
                if (config.appId.isNullOrBlank()) "" else "_" + config.appId
            val processPref = ProcessPrefManager(context, logger, customId)
            // The preferences file named by ProcessPrefManager is shared by the statistics helper
            // and HttpDnsCore below.
            val preference = context.getSharedPreferences(processPref.prefName, Context.MODE_PRIVATE)
            val processFlag = processPref.getProcessFlag()
            val allNetExecutor = HttpDnsDao.getInstance(context, logger, processFlag, sufix)
            val statConfig = config.dnsCache
            // dnsCache doubles as the statistics switch: HttpStatHelper is registered only when it
            // is present and enabled.
            if (statConfig != null && statConfig.enable) {
                center.regComponent(
                    HttpStatHelper::class.java,
                    HttpStatHelper(
                        center,
                        HttpStatConfig(
                            statConfig.enable,
                            null,
                            statConfig.sampleRatio
                        ),
                        preference
                    )
                )
            }

            val apiEnv = toApiEnv(config.env)
            // Only EnvVariant gets the upper-cased region, so "cn" reaches it as "CN" but reaches
            // DeviceConfig as "cn".
            val envVariant = EnvVariant(apiEnv, config.region.toUpperCase())

            val idProvider = HeyCenter.getService(
                IdProvider::class.java
            )
            val regionCode = config.region
            // Relies on the IdProvider added earlier in this method.
            val id = StringUtil.nonNull(
                idProvider?.getId()
            )
            val pConfig = DeviceConfig(
                true, regionCode, id
                , true, config.debug
            )

            val pAllNetConfig = AllnetDnsConfig(
                false, ""
            )
            val dnsResolver = HttpDnsCore(
                center,
                envVariant, pConfig,
                pAllNetConfig, allNetExecutor,
                preference, null, null
            )
            dnsResolver.initialize()
            // 注册DNS解析器
            center.regComponent(DnsResolver::class.java, dnsResolver)
            val sdkVersionName = SdkVersion.version()
            // DnsSetup receives the same version string that GslbHeaderHandler sends in its
            // header.
            DnsSetup.setup(center, sdkVersionName)

            center.addRequestHeaderHandle(GslbHeaderHandler())

            // The product's cloud config: the IP switcher's host strategies and the retry counts
            // come from it, each service from the config named after it.
            val productId = config.productId
            // A null or blank productId skips the cloud config, the IP switcher and the retry
            // policy. Env.valueOf throws IllegalArgumentException unless Env has a constant named
            // like the DnsEnv value.
            if (!productId.isNullOrBlank()) {
                val cloudConfig = CloudConfigInstance.Builder()
                    .setEnv(Env.valueOf(config.env.name))
                    .setProductId(productId)
                    .setApiEnv(object : ApiEnvConfig {
                        // Each service maps to its simple class name paired with 1, e.g.
                        // ("HostService", 1).
                        override fun configInfo(service: Class<*>) = service.simpleName to 1
                    }, RetryConfigProvider::class.java, HostService::class.java)
                    .build(context)
                center.regComponent(CloudConfigInstance::class.java, cloudConfig)
                // The IP switcher initializes from the cloud config registered just above and
                // installs its interceptors on the center. The retry policy for this productId is
                // then initialized from the same instance.
                IpSwitcher.create().apply {
                    init(cloudConfig, center, productId)
                    registerInterceptors(center)
                }
                center.regComponent(
                    RetryPolicy::class.java,
                    RetryPolicyRegistry.getOrCreate(productId).apply { initialize(cloudConfig) }
                )
            }
        }
        return center
    }
}
