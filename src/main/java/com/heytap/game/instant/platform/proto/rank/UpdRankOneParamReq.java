/*
 * Request to update one user's score on one leaderboard of a game, naming the game, the
 * leaderboard, the user and a single numeric score parameter. All four fields are nullable, and
 * this class does not check any of them.
 */
package com.heytap.game.instant.platform.proto.rank;

import io.protostuff.Tag;

public class UpdRankOneParamReq {
    /**
     * 游戏id
     */
    @Tag(1)
    private String gameId;
    /**
     * 排行榜id
     */
    @Tag(2)
    private String rankId;
    /**
     * 用户id
     */
    @Tag(3)
    private String uid;
    /**
     * 得分参数
     */
    @Tag(4)
    private Long param;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Long getParam() {
        return param;
    }

    public void setParam(Long param) {
        this.param = param;
    }

    @Override
    public String toString() {
        return "UpdRankOneParamReq{" +
                "gameId='" + gameId + '\'' +
                ", rankId='" + rankId + '\'' +
                ", uid='" + uid + '\'' +
                ", param=" + param +
                '}';
    }
}
