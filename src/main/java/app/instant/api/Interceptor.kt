package app.instant.api

import com.heytap.common.bean.DnsRequest
import com.heytap.common.bean.DnsResponse
import java.net.UnknownHostException

/**
 * One step of a host lookup: it answers the request itself or hands it on down the chain.
 */
interface Interceptor {

    @Throws(UnknownHostException::class)
    fun intercept(chain: Chain): DnsResponse

    interface Chain {
        fun request(): DnsRequest

        @Throws(UnknownHostException::class)
        fun proceed(request: DnsRequest): DnsResponse
    }
}

/**
 * A step that may reach the network before the lookup goes on (the white list).
 */
typealias NetInterceptor = Interceptor

/**
 * A step that answers lookups with addresses.
 */
typealias DnsInterceptor = Interceptor
