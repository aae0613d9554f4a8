package app.instant

/**
 * A center's DNS component, by the key its answers hold for: the carrier network.
 */
interface DnsComponentKey {
    fun key(): String?
}
