/*
 * An outgoing protostuff request with a token under tag 1 and a package name under tag 2. Each is
 * filled through its own setter, and toString prints both.
 */
package com.heytap.game.instant.platform.proto.activity.welfare;

import io.protostuff.Tag;

public class WelfareRewardPopupReq {
    @Tag(1)
    private String token;

    @Tag(2)
    private String pkgName;

    public void setToken(String token) {
        this.token = token;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public String toString() {
        return "WelfareRewardPopupReq{" +
                "token='" + token + '\'' +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }
}
