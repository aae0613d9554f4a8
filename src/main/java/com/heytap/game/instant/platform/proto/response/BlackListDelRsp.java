/*
 * Same shape as the add response: an Integer result and an fOid under protostuff tags 1 and 2.
 * Both are boxed and null until set, and toString prints them together.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

public class BlackListDelRsp {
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
        return "BlackListDelRsp{" +
                "result=" + result +
                ", fOid=" + fOid +
                '}';
    }
}
