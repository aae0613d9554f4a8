package com.heytap.httpdns

import java.util.concurrent.CopyOnWriteArraySet

/**
 * The hosts HTTP DNS resolves, as the latest white list gave them.
 */
object HttpDns {
    private val whiteHosts = CopyOnWriteArraySet<String>()

    fun updateWhiteHosts(hosts: List<String>) {
        whiteHosts.clear()
        whiteHosts.addAll(hosts)
    }
}
