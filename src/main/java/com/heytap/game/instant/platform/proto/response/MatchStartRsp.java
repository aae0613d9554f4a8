/*
 * Pairs a matchId string with an int code in a response that both protostuff and Java
 * serialization can write.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

import java.io.Serializable;

public class MatchStartRsp implements Serializable {

    @Tag(2)
    private int code;

    @Tag(1)
    private String matchId;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    @Override
    public String toString() {
        return "MatchStartRsp{" +
                "matchId='" + matchId + '\'' +
                ", code=" + code +
                '}';
    }
}
