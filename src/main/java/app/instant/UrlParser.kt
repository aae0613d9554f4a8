package app.instant

import com.heytap.common.bean.UrlInfo

/**
 * Splits urls into their parts and tells ip literals from host names; a service of HeyCenter.
 */
interface UrlParser {

    fun verifyAsIpAddress(host: String): Boolean

    /**
     * Null when the url can't be parsed.
     */
    fun parse(url: String): UrlInfo?
}
