/*
 * Request naming a list of package names, together with region, platform code and client version
 * code, under protostuff tags 1 to 4.
 */
package com.heytap.instant.game.web.proto.gamelist.req;

import io.protostuff.Tag;

import java.util.List;

/**
 * pkgNames, region and platCode are package-private, so classes in this package can read and write
 * them without the accessors. Only clientVersionCode is private, and it defaults to 0L.
 */
public class FilterReq {
    @Tag(1)
    List<String> pkgNames;
    @Tag(2)
    String region;
    @Tag(3)
    String platCode;
    @Tag(4)
    private Long clientVersionCode = 0L;

    public List<String> getPkgNames() {
        return pkgNames;
    }

    public void setPkgNames(List<String> pkgNames) {
        this.pkgNames = pkgNames;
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

    public Long getClientVersionCode() {
        return clientVersionCode;
    }

    public void setClientVersionCode(Long clientVersionCode) {
        this.clientVersionCode = clientVersionCode;
    }

    @Override
    public String toString() {
        // pkgNames is printed through the list's toString, so an empty list shows as [] and a null
        // one as null.
        return "FilterReq{" +
                "pkgNames=" + pkgNames +
                ", region='" + region + '\'' +
                ", platCode='" + platCode + '\'' +
                ", clientVersionCode=" + clientVersionCode +
                '}';
    }
}
