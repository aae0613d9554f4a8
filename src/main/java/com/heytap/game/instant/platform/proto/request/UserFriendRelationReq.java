/*
 * Request naming a user uid and a friend fUid, serialized by protostuff under tags 1 and 2; it has
 * the same field types and tags as ApplyFriendReq, so the two encode identically on the wire.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class UserFriendRelationReq {

    //对应PDD id
    @Tag(1)
    private String uid;

    //对应HT id
    @Tag(2)
    private String fUid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getfUid() {
        return fUid;
    }

    public void setfUid(String fUid) {
        this.fUid = fUid;
    }

    @Override
    public String toString() {
        return "UserFriendRelationReq{" +
                "uid='" + uid + '\'' +
                ", fUid='" + fUid + '\'' +
                '}';
    }
}
