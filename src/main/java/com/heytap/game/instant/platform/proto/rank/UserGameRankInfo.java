/*
 * Gives one user's standing on a game's leaderboard: the user's place, how many entries the
 * leaderboard holds and the score parameters. UserInRanksInfoRsp carries a list of these, one per
 * game.
 */
package com.heytap.game.instant.platform.proto.rank;

import io.protostuff.Tag;

import java.util.List;

public class UserGameRankInfo {
    /**
     * 名次
     */
    @Tag(1)
    private Long ranking;

    /**
     * 排行榜总数
     */
    @Tag(2)
    private Long rankSize;

    /**
     * 游戏id
     */
    @Tag(3)
    private String gameId;

    /**
     * A list of integers with no meaning fixed here; the same field appears on UserInRankInfo and
     * UserInRankInfoRsp.
     */
    @Tag(4)
    private List<Integer> scoreParam;

    public Long getRanking() {
        return ranking;
    }

    public void setRanking(Long ranking) {
        this.ranking = ranking;
    }

    public Long getRankSize() {
        return rankSize;
    }

    public void setRankSize(Long rankSize) {
        this.rankSize = rankSize;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public List<Integer> getScoreParam() {
        return scoreParam;
    }

    public void setScoreParam(List<Integer> scoreParam) {
        this.scoreParam = scoreParam;
    }

    @Override
    public String toString() {
        return "UserGameRankInfo{" +
                "ranking=" + ranking +
                ", rankSize=" + rankSize +
                ", gameId='" + gameId + '\'' +
                ", scoreParam=" + scoreParam +
                '}';
    }
}
