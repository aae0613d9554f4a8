package com.heytap.httpdns.env

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Hosts the DNS stack may reach over plain http: the DNS server hosts themselves.
 */
object WhiteHttpPolicy {
    private val hosts = CopyOnWriteArraySet<String>()

    fun addAll(hosts: List<String>) {
        this.hosts.addAll(hosts)
    }
}
