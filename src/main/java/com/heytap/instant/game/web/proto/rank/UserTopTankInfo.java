/*
 * Response for a user's standing in a ranking: position, ranking size, score and the related Game
 * object at protostuff tags 1 to 4.
 */
package com.heytap.instant.game.web.proto.rank;

import com.heytap.instant.game.web.proto.gamelist.rsp.Game;

import io.protostuff.Tag;

public class UserTopTankInfo {
    /**
     * ranking and rankSize are Long while score is Integer, so a score outside the int range
     * cannot be carried.
     */
    @Tag(1)
    private Long ranking;
    @Tag(2)
    private Long rankSize;
    @Tag(3)
    private Integer score;
    /**
     * Nested Game message from the gamelist package, serialized at tag 4 and stored by reference;
     * null when no game is set.
     */
    @Tag(4)
    private Game game;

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

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public Game getGame() {
        return game;
    }

    public void setGame(Game game) {
        this.game = game;
    }

    @Override
    public String toString() {
        // Calls Game's toString for the nested object, so how the game appears in logs depends on
        // that class.
        return "UserTopTankInfo{" +
                "ranking=" + ranking +
                ", rankSize=" + rankSize +
                ", score=" + score +
                ", game=" + game +
                '}';
    }
}
