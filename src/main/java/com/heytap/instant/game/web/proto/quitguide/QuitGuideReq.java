/*
 * Request carrying a token, package name, app id and a recommendation count, set by the caller and
 * serialized by protostuff; it has no getters or toString.
 */
package com.heytap.instant.game.web.proto.quitguide;

import io.protostuff.Tag;

public class QuitGuideReq {
    @Tag(1)
    private String token;

    @Tag(2)
    private String pkgName;

    @Tag(3)
    private int appId;

    /**
     * 推荐个数
     */
    @Tag(4)
    private int size;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
