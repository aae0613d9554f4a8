/*
 * Response describing one leaderboard for a game: the game ID, the leaderboard ID and display
 * name, the per-user entries, a free-form extra string and the unit the scores are shown in. Tags
 * 1 to 6 follow the declaration order. Its fields have no access modifier, so other classes in
 * this package can read them directly as well as through the accessors.
 */
package com.heytap.game.instant.platform.proto.rank;

import io.protostuff.Tag;

import java.util.List;

public class RankInfoRsp {
    /**
     * 游戏id
     */
    @Tag(1)
    String gameId;

    /**
     * 排行榜id
     */
    @Tag(2)
    String rankId;

    /**
     * 排行榜名称
     */
    @Tag(3)
    String rankName;
    /**
     * 用户排行信息
     */
    @Tag(4)
    List<UserInRankInfo> userInRankInfos;
    /**
     * 排行榜信息
     */
    @Tag(5)
    String extra;
    /**
     * 单位
     */
    @Tag(6)
    String rankUnit;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public List<UserInRankInfo> getUserInRankInfos() {
        return userInRankInfos;
    }

    public void setUserInRankInfos(List<UserInRankInfo> userInRankInfos) {
        this.userInRankInfos = userInRankInfos;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getRankUnit() {
        return rankUnit;
    }

    public void setRankUnit(String rankUnit) {
        this.rankUnit = rankUnit;
    }

    @Override
    public String toString() {
        return "RankInfoRsp{" +
                "gameId='" + gameId + '\'' +
                ", rankId='" + rankId + '\'' +
                ", rankName='" + rankName + '\'' +
                ", userInRankInfos=" + userInRankInfos +
                ", extra='" + extra + '\'' +
                ", rankUnit='" + rankUnit + '\'' +
                '}';
    }
}
