/*
 * Protostuff answer to a DnsRequest: a status code and two lists of per-domain DnsInfo, the second
 * holding defaults.
 */
package com.heytap.cdo.gslb.domain.dto.v2;

import io.protostuff.Tag;

import java.util.List;

public class DnsResult {
    /**
     * 0 为成功
     */
    @Tag(1)
    private int code;

    /**
     * Null when the answer leaves the list out.
     */
    @Tag(2)
    private List<DnsInfo> dnsInfoList;

    @Tag(3)
    private List<DnsInfo> defaultDnsInfoList;

    public int getCode() {
        return code;
    }

    public List<DnsInfo> getDnsInfoList() {
        return dnsInfoList;
    }

    public List<DnsInfo> getDefaultDnsInfoList() {
        return defaultDnsInfoList;
    }
}
