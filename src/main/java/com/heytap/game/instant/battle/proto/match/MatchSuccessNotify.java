/*
 * Tells players that a match succeeded. It gives the match ID and the resulting table with its
 * camps, along with the code and msg inherited from BaseMsgRsp.
 */
package com.heytap.game.instant.battle.proto.match;

import com.heytap.game.instant.common.BaseMsgRsp;

import io.protostuff.Tag;

/**
 * 匹配成功后的通知参数
 */
public class MatchSuccessNotify extends BaseMsgRsp {
    /**
     * 匹配ID
     */
    @Tag(11)
    private String matchId;

    /**
     * Tags here start at 11. Protostuff reads parent and child fields as one message, so a new
     * field needs a number no BaseMsgRsp tag uses.
     */
    @Tag(12)
    private MatchTableInfo matchTable;

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    public MatchTableInfo getMatchTable() {
        return matchTable;
    }

    public void setMatchTable(MatchTableInfo matchTable) {
        this.matchTable = matchTable;
    }

    @Override
    public String toString() {
        return "MatchSuccessNotify{" +
                "matchId='" + matchId + '\'' +
                ", matchTable=" + matchTable +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
