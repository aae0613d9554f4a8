/*
 * Implements UrlParser with android.net.Uri for parsing and a regex for spotting literal IP hosts.
 */
package app.instant

import android.net.Uri
import com.heytap.common.bean.UrlInfo
import java.util.regex.Pattern

class SystemUrlParser : UrlParser {
    private val ipPattern = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)")

    override fun verifyAsIpAddress(host: String) = ipPattern.matcher(host).matches()

    /**
     * Any exception from Uri.parse or its accessors yields null instead of propagating.
     */
    override fun parse(url: String): UrlInfo? {
        return try {
            val u = Uri.parse(url)
            UrlInfo(
                u.scheme,
                u.userInfo,
                u.authority,
                u.host,
                u.port,
                u.pathSegments,
                u.query,
                u.fragment,
                u.toString()
            )
        } catch (e: Exception) {
            null
        }
    }
}
