package app.instant

/**
 * The id the app's HTTP DNS client goes by at the DNS server.
 */
interface ClientIdProvider {
    fun getClientId(): String
}
