/*
 * Request naming a user uid and a target fUid, serialized by protostuff with each field's wire
 * number set by its @Tag.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class ApplyFriendReq {

    //对应PDD id
    @Tag(1)
    private String uid;

    //对应HT id
    @Tag(2)
    private String fUid;

    @Override
    public String toString() {
        // A null id still prints, as 'null' inside the quotes.
        return "ApplyFriendReq{" +
                "uid='" + uid + '\'' +
                ", fUid='" + fUid + '\'' +
                '}';
    }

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
}
