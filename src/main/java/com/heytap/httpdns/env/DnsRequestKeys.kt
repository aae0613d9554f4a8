package com.heytap.httpdns.env

/**
 * Names of the values the DNS interceptors leave on a request.
 */
object DnsRequestKeys {
    /**
     * Set for hosts that must be resolved by the system resolver.
     */
    fun keyForceLocalDns() = "force_local_dns"

    /**
     * Set to whether the host is on the HTTP DNS white list.
     */
    fun keyDomainUnit() = "domain_unit"

    /**
     * The DNS unit the server placed the host in.
     */
    fun keyDnUnit() = "dn_unit"
}
