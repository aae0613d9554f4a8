/*
 * Pairs an Integer result with an fOid as a protostuff message under tags 1 and 2. Both fields are
 * boxed, so each stays null until its setter is called, and toString prints both.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

public class BlackListAddRsp {
    @Tag(1)
    private Integer result;

    @Tag(2)
    private Long fOid;

    public Integer getResult() {
        return result;
    }

    public void setResult(Integer result) {
        this.result = result;
    }

    public Long getfOid() {
        return fOid;
    }

    public void setfOid(Long fOid) {
        this.fOid = fOid;
    }

    @Override
    public String toString() {
        return "BlackListAddRsp{" +
                "result=" + result +
                ", fOid=" + fOid +
                '}';
    }
}
