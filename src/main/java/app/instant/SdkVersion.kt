/*
 * Supplies the fixed version string that DnsSetup and the GSLB-OKHTTP header both use.
 */
package app.instant

object SdkVersion {
    fun version(): String = "dns/3.12.12.222"
}
