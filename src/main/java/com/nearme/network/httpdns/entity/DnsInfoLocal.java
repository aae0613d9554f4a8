/*
 * Serializable local copy of an HTTP DNS answer for one domain. Server-supplied seconds are turned
 * into milliseconds and clamped to fallback values. fromDnsInfo builds the copy at receipt time
 * and keeps only IP entries whose protocol is 0 or 1 and parses to a non-empty string. isValid
 * treats the copy as usable while it has IPs and is younger than keepTime, and getIpInfo looks up
 * one IP entry.
 */
package com.nearme.network.httpdns.entity;

import android.text.TextUtils;

import com.heytap.cdo.gslb.domain.dto.IpInfo;
import com.heytap.cdo.gslb.domain.dto.v2.DnsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DnsInfoLocal implements Serializable {

    private static final long DEFAULT_LASTIP_INTERVAL =  30 * 60 * 1000;         //默认三十分钟
    private static final long DEFAULT_TIEMOUT = 30 * 1000;                       //IP连接超时时间，默认三十秒
    private static final long DEFAULT_UPDATE_INTERVAL = 4 * 60 * 60 * 1000;      //更新间隔，默认四小时
    /**
     * 7*24*60*60*1000 is 604,800,000, which fits in an int, so this int arithmetic does not
     * overflow.
     */
    private static final long DEFAULT_KEEP_TIME = 7 * 24 * 60 * 60 * 1000;       //域名数据缓存默认一周



    public String domain;
    public long updateInterval;//ms
    /**
     * Milliseconds after recvTime during which isValid accepts the entry; fromDnsInfo makes it at
     * least one day.
     */
    public long keepTime;
    /**
     * Wall-clock milliseconds at which fromDnsInfo built the entry; keepTime counts from here.
     */
    public long recvTime;
    public long lastIpInterval;//ms
    public List<IpInfoLocal> ipList = new ArrayList<>();


    public boolean isValid() {
        if (ipList != null && ipList.size() > 0) {
            long currTs = System.currentTimeMillis();
            // A receive time in the future, for example after the device clock is set back, makes
            // the entry invalid rather than extending its life.
            if (recvTime > currTs) {
                return false;
            }
            // Example: with keepTime 86,400,000 and recvTime 1,000, the entry stays valid until
            // currTs reaches 86,401,000.
            return currTs - recvTime < keepTime;
        }

        return false;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(domain).append("|");
        sb.append(updateInterval).append("|");
        sb.append(keepTime).append("|");
        sb.append(recvTime).append("|");
        if (ipList != null && ipList.size() > 0) {
            for (IpInfoLocal ipInfo : ipList) {
                sb.append(ipInfo.toString()).append("|");
            }
        }
        return sb.toString();
    }

    public static DnsInfoLocal fromDnsInfo(DnsInfo dnsInfo, long currTs) {
        DnsInfoLocal dnsInfoLocal = new DnsInfoLocal();
        dnsInfoLocal.domain = dnsInfo.getDomain();

        // Only a negative result falls back to 30 minutes; zero is kept as is.
        dnsInfoLocal.lastIpInterval = dnsInfo.getLastIpInterval() * 1000;
        if (dnsInfoLocal.lastIpInterval < 0) {
            dnsInfoLocal.lastIpInterval = DEFAULT_LASTIP_INTERVAL;
        }

        //刷新间隔限制在2~24小时，超出则取默认值
        dnsInfoLocal.updateInterval = dnsInfo.getRefreshInterval() * 1000L;
        // Example: a refresh of 3600 s gives 3,600,000 ms, which is below 2 hours, so 4 hours is
        // used; 7200 s is kept.
        if (dnsInfoLocal.updateInterval < 2 * 60 * 60 * 1000
                || dnsInfoLocal.updateInterval > 24 * 60 * 60 * 1000) {

            dnsInfoLocal.updateInterval = DEFAULT_UPDATE_INTERVAL;
        }

        dnsInfoLocal.keepTime = dnsInfo.getKeepTime() * 1000L;
        // Only a lower bound applies: anything under one day, including 0 or a negative value,
        // becomes one week, and larger values are kept.
        if (dnsInfoLocal.keepTime < 24 * 60 * 60 * 1000) {
            dnsInfoLocal.keepTime = DEFAULT_KEEP_TIME;
        }
        dnsInfoLocal.recvTime = currTs;
        if (dnsInfo.getIpList() != null && dnsInfo.getIpList().size() > 0) {
            for (com.heytap.cdo.gslb.domain.dto.IpInfo ipInfo : dnsInfo.getIpList()) {
                // Null entries and protocols other than 0 and 1 are dropped.
                if (ipInfo == null || !isProtoSupport(ipInfo.getProtocol())) {
                    continue;
                }
                IpInfoLocal ipInfoLocal = new IpInfoLocal();
                ipInfoLocal.idc = ipInfo.getIdc();
                ipInfoLocal.domain = dnsInfo.getDomain();
                ipInfoLocal.ip = ipInfo.getIp();
                ipInfoLocal.port = ipInfo.getPort();
                ipInfoLocal.protocol = IpInfoLocal.parseProto(ipInfo.getProtocol());
                // Entries whose protocol parses to an empty string are skipped too, so the list
                // can end up empty, and isValid then returns false.
                if (TextUtils.isEmpty(ipInfoLocal.protocol)) {
                    continue;
                }
                // 单位为 s，内部存储 ms，限制在 5s~30s，超出则取默认值
                ipInfoLocal.timeout = ipInfo.getTimeout() * 1000L;
                // Example: 10 s becomes 10,000 ms and is kept; 2 s or 60 s fall outside 5 to 30 s
                // and become 30,000 ms.
                if (ipInfoLocal.timeout < 5000 || ipInfoLocal.timeout > 30 * 1000) {
                    ipInfoLocal.timeout = DEFAULT_TIEMOUT;
                }
                ipInfoLocal.weight = 0;
                dnsInfoLocal.ipList.add(ipInfoLocal);
            }
        }

        return dnsInfoLocal;

    }

    public IpInfoLocal getIpInfo(String ip) {
        if (ipList != null) {
            for (IpInfoLocal ipInfo : ipList) {
                // Exact string match that returns the first hit; ip must be non-null, or equals
                // throws NullPointerException.
                if (ip.equals(ipInfo.ip)) {
                    return ipInfo;
                }
            }
        }

        return null;
    }

    private static boolean isProtoSupport(int proto) {
        if (proto == 1 || proto == 0) {
            return true;
        } else {
            return false;
        }
    }

}
