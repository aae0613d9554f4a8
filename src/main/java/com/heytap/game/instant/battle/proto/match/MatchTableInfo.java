/*
 * Describes the table a match produced: its ID and the camps seated at it, each a MatchCampInfo
 * with its members.
 */
package com.heytap.game.instant.battle.proto.match;

import io.protostuff.Tag;

import java.util.List;

/**
 * 匹配成功的桌子信息
 */
public class MatchTableInfo {
    /**
     * 匹配的桌子ID
     */
    @Tag(1)
    private String tableId;

    /**
     * 桌子的阵营
     */
    @Tag(2)
    private List<MatchCampInfo> matchCamps;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public List<MatchCampInfo> getMatchCamps() {
        return matchCamps;
    }

    public void setMatchCamps(List<MatchCampInfo> matchCamps) {
        this.matchCamps = matchCamps;
    }

    @Override
    public String toString() {
        // The printed label is MatchTable, not the class name, which matters when searching logs
        // for this type.
        return "MatchTable{" +
                "tableId='" + tableId + '\'' +
                ", matchCamps=" + matchCamps +
                '}';
    }
}
