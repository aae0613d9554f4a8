package com.heytap.common.bean

import app.instant.AddressSorter
import okhttp3.httpdns.IpInfo

/**
 * The answer to a lookup: the addresses found, a code telling how they were found (100 when
 * found, 120 when the host's IP strategy left none) and the sorter that ordered them, if any.
 */
class DnsResponse private constructor(
    val request: DnsRequest,
    val code: Int,
    val ipList: List<IpInfo>,
    val addressSorter: AddressSorter?
) {

    fun newBuilder() = Builder(request).setCode(code).setIpList(ipList.toMutableList()).setAddressSorter(addressSorter)

    class Builder(private val request: DnsRequest) {
        private var ipList: List<IpInfo> = emptyList()
        private var code = 0
        private var addressSorter: AddressSorter? = null

        fun setIpList(ipList: MutableList<IpInfo>) = apply { this.ipList = ipList }

        fun setCode(code: Int) = apply { this.code = code }

        fun setAddressSorter(addressSorter: AddressSorter?) = apply { this.addressSorter = addressSorter }

        fun build() = DnsResponse(request, code, ipList, addressSorter)
    }
}

typealias Response = DnsResponse
