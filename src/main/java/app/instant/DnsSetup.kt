package app.instant

import com.heytap.nearx.tap.HttpRequestExecutor
import com.heytap.nearx.taphttp.core.HeyCenter

/**
 * Last step of building a center: the DNS stack's own requests get their sender.
 */
object DnsSetup {
    /**
     * Without a fetcher from the config, the DNS server is asked through the stack's own client.
     */
    fun setup(center: HeyCenter, sdkVersionName: String) {
        if (HeyCenter.getService(HttpExecutor::class.java) == null) {
            HeyCenter.addService(HttpExecutor::class.java, HttpRequestExecutor())
        }
        center.logger.info("DnsSetup", "http dns $sdkVersionName set up")
    }
}
