/*
 * Pairs a boxed fOid, which may be null, with a primitive delResult flag that reads false until
 * set. Protostuff serializes them under tags 1 and 2.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

public class IMDelFriendRsp {
    @Tag(1)
    private Long fOid;

    @Tag(2)
    private boolean delResult;

    @Override
    public String toString() {
        return "IMDelFriendRsp{" +
                "fOid=" + fOid +
                ", delResult=" + delResult +
                '}';
    }

    public Long getfOid() {
        return fOid;
    }

    public void setfOid(Long fOid) {
        this.fOid = fOid;
    }

    public boolean isDelResult() {
        return delResult;
    }

    public void setDelResult(boolean delResult) {
        this.delResult = delResult;
    }
}
