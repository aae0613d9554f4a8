/*
 * Marks each request with how its host should be resolved, then passes it down the chain. A host
 * flagged for forced local DNS gets only that flag and skips the white-list lookup. Any other host
 * gets a flag saying whether it is in the white list, and that lookup may start a list fetch
 * inside WhiteDnsLogic.
 */
package com.heytap.httpdns.whilteList

import app.instant.api.Interceptor
import app.instant.api.NetInterceptor
import com.heytap.common.Logger
import com.heytap.common.bean.Response
import com.heytap.httpdns.env.DnsRequestKeys

internal class DomainWhiteInterceptor(
        private val whiteDnsLogic: WhiteDnsLogic,
        private val logger: Logger?
) : NetInterceptor {

    companion object {
        private const val TAG = "DomainWhiteInterceptor"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val host = request.url.host
        if (whiteDnsLogic.isForceLocalDns(host)) {
            request.putBoolean(DnsRequestKeys.keyForceLocalDns(), true)
            logger?.i(TAG, "force local dns :$host")
            return chain.proceed(request)
        }
        // This is reached only when local DNS is not forced, so forced requests never carry the
        // domain-unit flag.
        val isWhite = whiteDnsLogic.isInWhiteList(host)
        request.putBoolean(DnsRequestKeys.keyDomainUnit(), isWhite)
        if (!isWhite) {
            logger?.i(TAG, ":$host not in white list")
        }
        return chain.proceed(request)
    }

}
