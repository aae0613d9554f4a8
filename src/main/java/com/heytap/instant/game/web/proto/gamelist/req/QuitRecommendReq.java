/*
 * Request carrying region, platform code, client version code and a package name under protostuff
 * tags 1 to 4, with plain accessors and a toString for logging.
 */
package com.heytap.instant.game.web.proto.gamelist.req;

import io.protostuff.Tag;

public class QuitRecommendReq {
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
    /**
     * 包名
     */
    @Tag(4)
    private String pkgName;

    /**
     * pkgName takes tag 4 although its accessors come first. Source order does not affect
     * serialization; only the tag numbers do.
     */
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
     * clientVersionCode defaults to 0L, so it is non-null unless explicitly set to null.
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
                ", pkgName='" + pkgName + '\'' +
                '}';
    }
}
