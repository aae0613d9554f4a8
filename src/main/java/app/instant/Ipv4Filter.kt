/*
 * Returns a new list holding only the non-loopback IPv4 addresses, in input order; if there are
 * none, the list is empty.
 */
package app.instant

import java.net.Inet4Address
import java.net.InetAddress

class Ipv4Filter : AddressSorter {
    override fun arrange(inetAddresses: List<InetAddress>): List<InetAddress> {
        val result = mutableListOf<InetAddress>()
        inetAddresses.forEach {
            if (it is Inet4Address && !it.isLoopbackAddress) result.add(it)
        }
        return result
    }
}
