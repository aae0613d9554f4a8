package app.instant

import java.net.InetAddress

/**
 * Orders, and may filter, the addresses a host resolved to.
 */
interface AddressSorter {
    fun arrange(inetAddresses: List<InetAddress>): List<InetAddress>
}
