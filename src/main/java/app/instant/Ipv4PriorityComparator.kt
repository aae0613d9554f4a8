package app.instant

import java.net.Inet4Address
import java.net.InetAddress

internal object Ipv4PriorityComparator : Comparator<InetAddress> {
    override fun compare(o1: InetAddress, o2: InetAddress): Int {
        val v41 = o1 is Inet4Address && !o1.isLoopbackAddress
        val v42 = o2 is Inet4Address && !o2.isLoopbackAddress
        return if (v41 && v42 || !v41 && !v42) 0 else if (v41) -1 else 1
    }
}
