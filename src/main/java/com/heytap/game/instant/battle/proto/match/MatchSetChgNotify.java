/*
 * Announces a change in the set of camps still being matched under one match ID. It carries the
 * current camps as a list of MatchCampInfo, each with its own member list.
 */
package com.heytap.game.instant.battle.proto.match;

import io.protostuff.Tag;

import java.util.List;

/**
 * 当前正在匹配集合变化时的通知参数
 */
public class MatchSetChgNotify {
    /**
     * 匹配ID
     */
    @Tag(1)
    private String matchId;
    /**
     * 当前正在匹配的阵营列表
     */
    @Tag(2)
    private List<MatchCampInfo> matchCamps;

    public String getMatchId() {
        return matchId;
    }

    public void setMatchId(String matchId) {
        this.matchId = matchId;
    }

    /**
     * Returns the stored list itself, or null if none was set; callers see later changes made
     * through it.
     */
    public List<MatchCampInfo> getMatchCamps() {
        return matchCamps;
    }

    public void setMatchCamps(List<MatchCampInfo> matchCamps) {
        this.matchCamps = matchCamps;
    }

    @Override
    public String toString() {
        return "MatchSetChgNotify{" +
                "matchId='" + matchId + '\'' +
                ", matchCamps=" + matchCamps +
                '}';
    }
}
