/*
 * Answers a match cancellation with a status string, the match id and an Integer code. Protostuff
 * serializes these by tag number rather than by declaration order.
 */
package com.heytap.game.instant.platform.proto.response;

import io.protostuff.Tag;

public class CancelMatchRsp {
    /**
     * Tag 3 even though it is declared first. The code starts at 0 on objects built with either
     * constructor, while cancelStatus and matchId start null unless they are passed in.
     */
    @Tag(3)
    private Integer code = 0;

    @Tag(1)
    private String cancelStatus;

    @Tag(2)
    private String matchId;

    public CancelMatchRsp() {
    }

    public CancelMatchRsp(String cancelStatus, String matchId) {
        this.cancelStatus = cancelStatus;
        this.matchId = matchId;
    }

    public String getCancelStatus() {
        return cancelStatus;
    }

    public void setCancelStatus(String cancelStatus) {
        this.cancelStatus = cancelStatus;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public String getMatchId() {
        return matchId;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "CancelMatchRsp{" +
                "cancelStatus='" + cancelStatus + '\'' +
                ", matchId='" + matchId + '\'' +
                '}';
    }
}
