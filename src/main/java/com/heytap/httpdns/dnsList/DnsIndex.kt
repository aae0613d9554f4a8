/*
 * Identifies one DNS list by host, port, tags, unit and carrier, and defines value equality so
 * instances can serve as map keys.
 */
package com.heytap.httpdns.dnsList

/**
 * the key which use to recognize different dns-list
 */
class DnsIndex(
    private val host: String,
    private val port: Int? = null,
    private val tags: HashMap<String, String>? = null,
    private var dnUnit: String? = null,
    private var carrier: String? = null
) {

    fun getHost() = host

    fun getPort() = port

    override fun equals(other: Any?): Boolean {

        if (this === other) {
            return true
        }

        if (other !is DnsIndex) {
            return false
        }

        if (host != other.host) {
            return false
        }

        if (port != other.port) {
            return false
        }

        // Tags are compared by map contents, so two separately built maps with the same entries
        // match.
        if (tags != other.tags) {
            return false
        }

        if (dnUnit != other.dnUnit) {
            return false
        }

        if (carrier != other.carrier) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {

        var result = host.hashCode()

        // Each null field adds 0 before the next multiply by 31, keeping the hash consistent with
        // equals, which treats two nulls as equal.
        result = 31 * result + (port?.hashCode() ?: 0)

        result = 31 * result + (tags?.hashCode() ?: 0)

        result = 31 * result + (dnUnit?.hashCode() ?: 0)

        result = 31 * result + (carrier?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "DnsIndex(host=$host, port=$port, tags=$tags, dnUnit=$dnUnit, carrier=$carrier)"
    }


}
