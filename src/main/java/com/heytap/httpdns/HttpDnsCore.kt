package com.heytap.httpdns

import android.content.SharedPreferences
import app.instant.DnsComponentKey
import app.instant.DnsResolver
import app.instant.api.Interceptor
import com.heytap.common.iinterface.IDevice
import com.heytap.common.manager.DeviceInfo
import com.heytap.httpdns.allnetHttpDns.AllnetDnsConfig
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsCall
import com.heytap.httpdns.dns.DnsCombineInterceptor
import com.heytap.httpdns.dns.DnsCombineLogic
import com.heytap.httpdns.env.DeviceConfig
import com.heytap.httpdns.env.DeviceResource
import com.heytap.httpdns.env.EnvVariant
import com.heytap.httpdns.env.HttpDnsConfig
import com.heytap.httpdns.serverHost.ServerHostClient
import com.heytap.httpdns.serverHost.ServerHostContainer
import com.heytap.httpdns.serverHost.ServerHostManager
import com.heytap.httpdns.whilteList.DomainWhiteInterceptor
import com.heytap.httpdns.whilteList.WhiteDnsLogic
import com.heytap.nearx.taphttp.core.HeyCenter
import com.heytap.nearx.taphttp.statitics.HttpStatHelper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The HTTP DNS resolver of a center: white-listed hosts (and, when the all-net config allows,
 * every other host) are resolved through the DNS server, the rest by the steps after it.
 * deviceInfo defaults to the system's view of the device; innerWhiteList seeds an empty white
 * list until the server's arrives.
 */
class HttpDnsCore(
    private val center: HeyCenter,
    private val env: EnvVariant,
    private val deviceConfig: DeviceConfig,
    private val allnetConfig: AllnetDnsConfig,
    private val dao: HttpDnsDao,
    private val preference: SharedPreferences,
    private val deviceInfo: IDevice?,
    private val innerWhiteList: List<String>?
) : DnsResolver, DnsComponentKey {

    private val interceptors = CopyOnWriteArrayList<Interceptor>()

    private val device: IDevice by lazy { deviceInfo ?: DeviceInfo(center.context, center.logger) }

    /**
     * Builds the DNS steps, registers this core as the center's DnsComponentKey and starts a
     * white-list refresh on the IO pool when it is due.
     */
    fun initialize() {
        val logger = center.logger
        val resource = DeviceResource(center.context, logger, preference, device, HeyCenter.getIOExcPool())
        center.regComponent(DnsComponentKey::class.java, this)
        val dnsConfig = HttpDnsConfig(allnetConfig.appId, "", deviceConfig.region)
        val statHelper = center.getComponent(HttpStatHelper::class.java)
        val serverHostManager = ServerHostManager(env, dnsConfig, resource, dao.database, statHelper)
        val client = ServerHostClient(env, logger, null, ServerHostContainer.createWithManager(env, serverHostManager))
        val combineLogic = DnsCombineLogic(center, deviceConfig, resource, dao, client)
        if (allnetConfig.enabled) {
            AllnetHttpDnsCall.setup(combineLogic)
        }
        if (!deviceConfig.enabled) {
            return
        }
        if (deviceConfig.whiteListEnabled) {
            val whiteDnsLogic = WhiteDnsLogic(env, dnsConfig, resource, dao.database, client, statHelper)
            whiteDnsLogic.saveInnerWhiteList(innerWhiteList)
            interceptors.add(DomainWhiteInterceptor(whiteDnsLogic, logger))
            resource.ioExecutor().execute { whiteDnsLogic.refreshIfNeeded() }
        }
        interceptors.add(DnsCombineInterceptor(combineLogic, logger, allnetConfig.enabled))
    }

    override fun dnsInterceptors(): List<Interceptor> = interceptors

    /**
     * Answers differ by carrier, so the carrier is the key.
     */
    override fun key(): String? = device.carrierName()
}
