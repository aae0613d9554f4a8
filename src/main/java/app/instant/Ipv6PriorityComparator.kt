/*
 * Ranks non-loopback IPv6 addresses ahead of every other address and treats two addresses in the
 * same group as equal, e.g. ::1 ties with any IPv4 address.
 */
package app.instant

import java.net.Inet6Address
import java.net.InetAddress

internal object Ipv6PriorityComparator : Comparator<InetAddress> {
    override fun compare(o1: InetAddress, o2: InetAddress): Int {
        val v61 = o1 is Inet6Address && !o1.isLoopbackAddress
        val v62 = o2 is Inet6Address && !o2.isLoopbackAddress
        return if (v61 && v62 || !v61 && !v62) 0 else if (v61) -1 else 1
    }
}
