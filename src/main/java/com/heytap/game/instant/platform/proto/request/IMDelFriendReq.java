/*
 * One-field protostuff request giving, under tag 1, the Long id of the friend to remove; a null id
 * is left out of the message.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class IMDelFriendReq {

    //好友OPPOID
    @Tag(1)
    private Long fOid;

    @Override
    public String toString() {
        return "IMDelFriendReq{" +
                "fOid=" + fOid +
                '}';
    }

    public Long getfOid() {
        return fOid;
    }

    public void setfOid(Long fOid) {
        this.fOid = fOid;
    }
}
