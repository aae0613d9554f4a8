/*
 * Protostuff message with one domain's lookup answer: its IpInfo address list and three interval
 * values. It can only be read, through getters.
 */
package com.heytap.cdo.gslb.domain.dto.v2;

import com.heytap.cdo.gslb.domain.dto.IpInfo;

import io.protostuff.Tag;

import java.util.List;

public class DnsInfo {
    @Tag(1)
    private String domain;

    /**
     * Stays null when the message leaves the field out, because protostuff only sets fields that
     * are present; callers must check before iterating.
     */
    @Tag(2)
    private List<IpInfo> ipList;

    /**
     * 秒
     */
    @Tag(3)
    private int refreshInterval;

    /**
     * 秒
     */
    @Tag(4)
    private int keepTime;

    /**
     * 秒
     */
    @Tag(5)
    private int lastIpInterval;

    public String getDomain() {
        return domain;
    }

    public List<IpInfo> getIpList() {
        return ipList;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getKeepTime() {
        return keepTime;
    }

    public int getLastIpInterval() {
        return lastIpInterval;
    }
}
