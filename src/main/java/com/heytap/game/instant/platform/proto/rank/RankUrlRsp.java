/*
 * Holds two URLs as plain strings for a client to open: one for a leaderboard and one for a user's
 * own ranking. Both stay null until set.
 */
package com.heytap.game.instant.platform.proto.rank;

import io.protostuff.Tag;

public class RankUrlRsp {
    /**
     * rankUrl
     */
    @Tag(1)
    private String rankUrl;

    /**
     * userRankUrl
     */
    @Tag(2)
    private String userRankUrl;

    public String getRankUrl() {
        return rankUrl;
    }

    public void setRankUrl(String rankUrl) {
        this.rankUrl = rankUrl;
    }

    public String getUserRankUrl() {
        return userRankUrl;
    }

    public void setUserRankUrl(String userRankUrl) {
        this.userRankUrl = userRankUrl;
    }

    @Override
    public String toString() {
        return "RankUrlRsp{" +
                "rankUrl='" + rankUrl + '\'' +
                ", userRankUrl='" + userRankUrl + '\'' +
                '}';
    }
}
