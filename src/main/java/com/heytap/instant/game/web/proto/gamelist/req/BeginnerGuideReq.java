/*
 * Request identified by region, platform code and client version code, carried as protostuff tags
 * 1 to 3.
 */
package com.heytap.instant.game.web.proto.gamelist.req;

import io.protostuff.Tag;

public class BeginnerGuideReq {
    /**
     * 区域
     */
    @Tag(1)
    private String region;
    /**
     * 平台号
     */
    @Tag(2)
    private String platCode;
    /**
     * clientVersionCode
     */
    @Tag(3)
    private Long clientVersionCode = 0L;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getPlatCode() {
        return platCode;
    }

    public void setPlatCode(String platCode) {
        this.platCode = platCode;
    }

    /**
     * clientVersionCode starts at 0L, so a request built without setting it reports version 0
     * rather than null. Calling setClientVersionCode(null) still stores null.
     */
    public Long getClientVersionCode() {
        return clientVersionCode;
    }

    public void setClientVersionCode(Long clientVersionCode) {
        this.clientVersionCode = clientVersionCode;
    }

    @Override
    public String toString() {
        return "QuitRecommendReq{" +
                "region='" + region + '\'' +
                ", platCode='" + platCode + '\'' +
                ", clientVersionCode=" + clientVersionCode +
                '}';
    }
}
