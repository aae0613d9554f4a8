/*
 * Request holding a game package name and a login token, serialized by protostuff under tags 1 and
 * 2; the class adds no checks, so either field may be null.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class BuoyVoucherDisplayReq {

    //游戏包名
    @Tag(1)
    private String pkgName;

    //统一登陆用户令牌
    @Tag(2)
    private String token;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "BuoyVoucherDisplayReq{" +
                "pkgName='" + pkgName + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
