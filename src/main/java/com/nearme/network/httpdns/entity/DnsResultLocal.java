package com.nearme.network.httpdns.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP DNS answer for one network, as cached: the addresses of each domain and how long they
 * hold (all times in ms).
 */
public class DnsResultLocal implements Serializable {

    public Map<String, DnsInfoLocal> dnsInfoMap = new HashMap<>();
    public long updateInterval;
    public long keepTime;
    public long recvTime;
    public long lastIpInterval;

    public static String formatDnsInfoMap(Map<String, DnsInfoLocal> dnsInfoMap) {
        StringBuilder sb = new StringBuilder();
        if (dnsInfoMap != null) {
            for (Map.Entry<String, DnsInfoLocal> entry : dnsInfoMap.entrySet()) {
                sb.append(entry.getKey()).append(" -> ").append(entry.getValue()).append("\n");
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return updateInterval + "|" + keepTime + "|" + recvTime + "|" + lastIpInterval + "\n"
                + formatDnsInfoMap(dnsInfoMap);
    }
}
