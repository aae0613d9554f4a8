/*
 * For any URL, supplies one GSLB-OKHTTP header holding the SDK version.
 */
package app.instant

internal class GslbHeaderHandler : RequestHeaderHandler {
    override fun requestHeaders(url: String): Map<String, String> {
        return mapOf("GSLB-OKHTTP" to SdkVersion.version())
    }
}
