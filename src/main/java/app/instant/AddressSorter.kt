package app.instant

import java.net.InetAddress

/**
 * Orders, and may filter, the addresses a host resolved to.
 */
interface AddressSorter {
    fun arrange(inetAddresses: List<InetAddress>): List<InetAddress>

    /**
     * The sorters by the IP strategy names hosts are given in cloud config.
     */
    object Kind {
        /**
         * "ipv4" and "ipv6" keep only that family, "ipv4_first" and "ipv6_first" put it first;
         * any other name ("default") keeps the resolver's order.
         */
        fun forStrategy(strategy: String): AddressSorter = when (strategy) {
            "ipv4" -> Ipv4Filter()
            "ipv6" -> Ipv6Filter()
            "ipv4_first" -> Ipv4FirstSorter()
            "ipv6_first" -> Ipv6FirstSorter()
            else -> PassThroughSorter()
        }
    }
}
