/*
 * Request identifying one game by package name, with region, platform code, client version code
 * and a token, under protostuff tags 1 to 5. getSignParam exposes the value used as signing input.
 */
package com.heytap.instant.game.web.proto.gamelist.req;

import io.protostuff.Tag;

public class GameReq {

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

    /**
     * token
     */
    @Tag(5)
    private String token;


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

    public Long getClientVersionCode() {
        return clientVersionCode;
    }

    public void setClientVersionCode(Long clientVersionCode) {
        this.clientVersionCode = clientVersionCode;
    }

    /**
     * Returns only pkgName as the signature input, leaving region, platform, version and token
     * out. For pkgName "a.b" the signed text is exactly "a.b", and a null pkgName comes back as
     * null.
     */
    public String getSignParam () {
        return pkgName;
    }

    @Override
    public String toString() {
        // The token field is not included in this text.
        return "GameReq{" +
                "pkgName='" + pkgName + '\'' +
                ", region='" + region + '\'' +
                ", platCode='" + platCode + '\'' +
                ", clientVersionCode='" + clientVersionCode + '\'' +
                '}';
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
