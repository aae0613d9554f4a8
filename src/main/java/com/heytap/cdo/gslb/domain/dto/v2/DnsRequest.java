/*
 * Protostuff message sent to ask for host addresses. It carries the app id and version, network
 * type and detail, and request source, plus UseHistory entries with each domain's last working
 * address. It is filled through setters only.
 */
package com.heytap.cdo.gslb.domain.dto.v2;

import io.protostuff.Tag;

import java.util.List;

public class DnsRequest {
    @Tag(1)
    private String appid;

    @Tag(2)
    private String appversion;

    @Tag(3)
    private int netType;

    @Tag(4)
    private String netDetail;

    @Tag(5)
    private int reqSrc;

    /**
     * Tag numbers fix each field's position on the wire; they must match the receiver's schema.
     */
    @Tag(6)
    private List<UseHistory> historyList;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public void setNetDetail(String netDetail) {
        this.netDetail = netDetail;
    }

    public void setReqSrc(int reqSrc) {
        this.reqSrc = reqSrc;
    }

    public void setHistoryList(List<UseHistory> historyList) {
        this.historyList = historyList;
    }
}
