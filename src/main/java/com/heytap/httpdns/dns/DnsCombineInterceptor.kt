/*
 * Resolves a request inside the DNS interceptor chain. Forced-local requests pass straight
 * through, and whitelisted domain-unit requests resolve via DnsCombineLogic. Other hosts use the
 * all-network HttpDns lookup only when that is enabled. A non-empty address list ends the chain
 * with a DnsResponse; otherwise the request goes on to the next interceptor.
 */
package com.heytap.httpdns.dns

import app.instant.api.DnsInterceptor
import app.instant.api.Interceptor
import com.heytap.common.Logger2
import com.heytap.common.bean.DnsResponse
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsCall
import com.heytap.httpdns.env.DnsRequestKeys
import okhttp3.httpdns.IpInfo
import java.net.UnknownHostException

class DnsCombineInterceptor(
    private val dnsCombineLogic: DnsCombineLogic,
    private val logger: Logger2?,
    private val allnetEnabled: Boolean

) : DnsInterceptor {

    companion object {
        private const val TAG = "DnsCombineInterceptor"
    }

    @Throws(UnknownHostException::class)
    override fun intercept(chain: Interceptor.Chain): DnsResponse {

        val request = chain.request()

        if (request.getBooleanExtra(DnsRequestKeys.keyForceLocalDns(), false)) {
            logger?.info(
                TAG,
                "domain force local dns"
            )
            return chain.proceed(request)
        }

        val addressList: List<IpInfo>? = when (request.getBooleanExtra(DnsRequestKeys.keyDomainUnit(), false)) {
            // 白名单域名
            true -> {
                logger?.info(
                    TAG,
                    "enter domain unit and ipList"
                )

                // resolve returns the unit and its address list as a pair; the unit is put on the
                // request only when non-null so later stages can read it under keyDnUnit.
                val pair = dnsCombineLogic.resolve(request.url)
                val dnsUnit = pair.first
                if (dnsUnit != null) {
                    request.putExtra(DnsRequestKeys.keyDnUnit(), dnsUnit)
                }
                pair.second
            }

            // 非白名单域名
            else -> {

                // 非白名单域名，是否打开了全链路HttpDns
                if (allnetEnabled) {
                    // 获取全链路结果
                    logger?.info(
                        TAG,
                        "dns unit ignore,for not in white list"
                    )

                    // The third argument is true for plain HTTP requests and false for HTTPS.
                    AllnetHttpDnsCall.lookup(
                        request.url.host,
                        request.port,
                        !request.isHttps
                    )
                } else {
                    logger?.info(
                        TAG,
                        "dns unit ignore,for not in white list and allnetHttpDnsEnable false"
                    )
                    emptyList()
                }
            }
        }

        // Null and empty lists are treated alike, so a disabled all-network lookup or a unit with
        // no addresses falls back to the rest of the chain.
        return if (addressList.isNullOrEmpty()) {
            // 没有结果则交由后续链路处理
            chain.proceed(request)
        } else {
            DnsResponse.Builder(chain.request()).setIpList(addressList.toMutableList()).setCode(100).build()
        }
    }
}
