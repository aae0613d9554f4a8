/*
 * Returns one user's position on one leaderboard. It wraps the user's entry and adds the place,
 * the IDs for game, leaderboard and user, the leaderboard name, a rate value, score parameters, an
 * extra string and the display unit. The uid and scoreParam here can also appear inside the nested
 * userInRankInfo, and nothing in this class keeps the two copies in step, so readers should pick
 * one source. Tags run without gaps from 1 to 10, so a new field takes 11.
 */
package com.heytap.game.instant.platform.proto.rank;

import io.protostuff.Tag;

import java.util.List;

public class UserInRankInfoRsp {
    /**
     * userRankInfo
     */
    @Tag(1)
    private UserInRankInfo userInRankInfo;

    /**
     * ranking
     */
    @Tag(2)
    private Long ranking;

    /**
     * 游戏id
     */
    @Tag(3)
    private String gameId;
    /**
     * 排行榜id
     */
    @Tag(4)
    private String rankId;
    /**
     * 排行榜名称
     */
    @Tag(5)
    private String rankName;
    /**
     * 用户id
     */
    @Tag(6)
    private String uid;

    /**
     * Integer with no unit defined here; it stays null unless set.
     */
    @Tag(7)
    private Integer rankRate;

    /**
     * Parallel to UserInRankInfo.scoreParam, and set separately through its own setter.
     */
    @Tag(8)
    private List<Integer> scoreParam;
    /**
     * 排行榜额外内容
     */
    @Tag(9)
    private String extra;

    /**
     * 单位
     */
    @Tag(10)
    private String rankUnit;

    public UserInRankInfo getUserInRankInfo() {
        return userInRankInfo;
    }

    public void setUserInRankInfo(UserInRankInfo userInRankInfo) {
        this.userInRankInfo = userInRankInfo;
    }

    public Long getRanking() {
        return ranking;
    }

    public void setRanking(Long ranking) {
        this.ranking = ranking;
    }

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }


    public Integer getRankRate() {
        return rankRate;
    }

    public void setRankRate(Integer rankRate) {
        this.rankRate = rankRate;
    }

    public List<Integer> getScoreParam() {
        return scoreParam;
    }

    public void setScoreParam(List<Integer> scoreParam) {
        this.scoreParam = scoreParam;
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
        return "UserInRankInfoRsp{" +
                "userInRankInfo=" + userInRankInfo +
                ", ranking=" + ranking +
                ", gameId='" + gameId + '\'' +
                ", rankId='" + rankId + '\'' +
                ", rankName='" + rankName + '\'' +
                ", uid='" + uid + '\'' +
                ", rankRate=" + rankRate +
                ", scoreParam=" + scoreParam +
                ", extra='" + extra + '\'' +
                ", rankUnit='" + rankUnit + '\'' +
                '}';
    }
}
