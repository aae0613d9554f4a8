/*
 * Request holding a play type and a client version code, serialized under protostuff tags 1 and 2.
 */
package com.heytap.instant.game.web.proto.gamelist.req;

import io.protostuff.Tag;

/**
 * <p>Title: ste游戏读取参数 </p>
 *
 */
public class SteGameReq {

    @Tag(1)
    private Integer playType;

    /**
     * clientVersionCode defaults to 0L, while playType stays null until set.
     */
    @Tag(2)
    private Long clientVersionCode = 0L;

    public Integer getPlayType() {
        return playType;
    }

    public void setPlayType(Integer playType) {
        this.playType = playType;
    }

    public Long getClientVersionCode() {
        return clientVersionCode;
    }

    public void setClientVersionCode(Long clientVersionCode) {
        this.clientVersionCode = clientVersionCode;
    }

    @Override
    public String toString() {
        return "SteGameReq{" +
                "playType=" + playType +
                ", clientVersionCode=" + clientVersionCode +
                '}';
    }
}
