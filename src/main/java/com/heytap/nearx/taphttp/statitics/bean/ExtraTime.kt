package com.heytap.nearx.taphttp.statitics.bean

/**
 * The latest repeat of each phase within one connection attempt, 0 when the phase ran once.
 */
class ExtraTime {
    private var dns = 0L
    private var connect = 0L
    private var tls = 0L

    fun setDns(time: Long) {
        dns = time
    }

    fun setConnect(time: Long) {
        connect = time
    }

    fun setTls(time: Long) {
        tls = time
    }

    fun reset() {
        dns = 0
        connect = 0
        tls = 0
    }

    override fun toString() = "dns=$dns,connect=$connect,tls=$tls"
}
