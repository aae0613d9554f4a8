/*
 * Request to look up IM tags between a logged-in user oid and a friend foid, both Long values
 * serialized by protostuff under tags 1 and 2.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class QueryUserFriendImTagReq {

    //统一登陆后oid
    @Tag(1)
    private Long oid;

    //好友OPPOID
    @Tag(2)
    private Long foid;

    public Long getOid() {
        return oid;
    }

    public void setOid(Long oid) {
        this.oid = oid;
    }

    public Long getFoid() {
        return foid;
    }

    public void setFoid(Long foid) {
        this.foid = foid;
    }

    @Override
    public String toString() {
        return "QueryUserFriendImTagReq{" +
                "oid=" + oid +
                ", foid=" + foid +
                '}';
    }
}
