/*
 * Holds one resolved address with its ttl, weight and port, and compares and hashes by value
 * across all four fields.
 */
package com.heytap.httpdns.webkit.extension.api

class DnsInfo2(
    val ip: String,
    private val ttl: Long,
    private val weight: Int,
    private val port: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is DnsInfo2) return false

        return ip == other.ip && ttl == other.ttl
                && weight == other.weight && port == other.port

    }

    override fun hashCode(): Int {
        var result = ip.hashCode()
        // Each field is folded in with the multiplier 31, so two objects that equals treats as
        // equal also hash equally.
        result = 31 * result + ttl.hashCode()
        result = 31 * result + weight
        result = 31 * result + port
        return result
    }

    override fun toString(): String {
        return "DnsInfo(ip=$ip, ttl=$ttl, weight=$weight, port=$port)"
    }
}
