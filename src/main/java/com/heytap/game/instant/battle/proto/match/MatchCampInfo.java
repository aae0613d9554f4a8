/*
 * Groups the members of one camp under a camp ID. Lists of these camps make up the matchCamps of
 * MatchSetChgNotify and MatchTableInfo.
 */
package com.heytap.game.instant.battle.proto.match;

import io.protostuff.Tag;

import java.util.List;

/**
 * 同一个阵营内的多个玩家
 */
public class MatchCampInfo {

    /**
     * 阵营ID
     */
    @Tag(1)
    private String campId;

    /**
     * 同一个阵营的多个玩家
     */
    @Tag(2)
    private List<MatchMemberInfo> members;

    public String getCampId() {
        return campId;
    }

    public void setCampId(String campId) {
        this.campId = campId;
    }

    /**
     * Returns null if no list was set, since nothing initializes the field.
     */
    public List<MatchMemberInfo> getMembers() {
        return members;
    }

    public void setMembers(List<MatchMemberInfo> members) {
        this.members = members;
    }

    @Override
    public String toString() {
        return "MatchCampInfo{" +
                "campId='" + campId + '\'' +
                ", members=" + members +
                '}';
    }
}
