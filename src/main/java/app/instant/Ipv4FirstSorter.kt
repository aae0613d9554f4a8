/*
 * Returns a new list with non-loopback IPv4 addresses first; the stable sort keeps each group's
 * original order.
 */
package app.instant

import java.net.InetAddress

class Ipv4FirstSorter : AddressSorter {
    override fun arrange(inetAddresses: List<InetAddress>): List<InetAddress> {
        return inetAddresses.sortedWith(Ipv4PriorityComparator)
    }
}
