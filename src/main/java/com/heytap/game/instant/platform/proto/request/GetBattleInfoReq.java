/*
 * Request identifying a game by package name (tag 1) and a user by pkUid (tag 2) for a battle-info
 * lookup, serialized by protostuff with no checks on either value.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class GetBattleInfoReq {

    //包名
    @Tag(1)
    private String pkgName;

    //用户唯一标识
    @Tag(2)
    private String pkUid;

    public String getPkUid() {
        return pkUid;
    }

    public void setPkUid(String pkUid) {
        this.pkUid = pkUid;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public String toString() {
        return "GetBattleInfoReq{" +
                "pkgName='" + pkgName + '\'' +
                ", pkUid='" + pkUid + '\'' +
                '}';
    }
}
