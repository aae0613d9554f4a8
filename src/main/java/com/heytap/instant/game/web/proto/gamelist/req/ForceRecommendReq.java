/*
 * Request message holding a package name, region, platform code and client version code,
 * serialized under protostuff tags 1 to 4, with plain accessors.
 */
package com.heytap.instant.game.web.proto.gamelist.req;

import io.protostuff.Tag;

public class ForceRecommendReq {

    /**
     * 包名
     */
    @Tag(1)
    private String pkgName;
    /**
     * 区域
     */
    @Tag(2)
    private String region;
    /**
     * 平台号
     */
    @Tag(3)
    private String platCode;
    /**
     * clientVersionCode
     */
    @Tag(4)
    private Long clientVersionCode = 0L;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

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
     * clientVersionCode defaults to 0L, so an unset request carries 0 instead of null.
     */
    public Long getClientVersionCode() {
        return clientVersionCode;
    }

    public void setClientVersionCode(Long clientVersionCode) {
        this.clientVersionCode = clientVersionCode;
    }

    @Override
    public String toString() {
        // clientVersionCode is quoted in this text although it is numeric, so a default request
        // prints clientVersionCode='0'.
        return "GameReq{" +
                "pkgName='" + pkgName + '\'' +
                ", region='" + region + '\'' +
                ", platCode='" + platCode + '\'' +
                ", clientVersionCode='" + clientVersionCode + '\'' +
                '}';
    }
}
