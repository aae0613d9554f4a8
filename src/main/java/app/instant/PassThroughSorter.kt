/*
 * Returns the caller's own list object, keeping the resolved order as is.
 */
package app.instant

import java.net.InetAddress

class PassThroughSorter : AddressSorter {
    override fun arrange(inetAddresses: List<InetAddress>): List<InetAddress> {
        return inetAddresses
    }
}
