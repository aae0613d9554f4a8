/*
 * Result of a battle-info lookup for one game: its package name, a ranking and win and lose
 * counts, all serialized by protostuff under tags 1 to 4.
 */
package com.heytap.game.instant.platform.proto.request;

import io.protostuff.Tag;

public class GetBattleInfoRsp {

    //游戏的包名
    @Tag(1)
    String pkgName;

    //排名
    @Tag(2)
    Long ranking;

    //胜量
    @Tag(3)
    Integer winCount;

    //负量
    @Tag(4)
    Integer loseCount;

    /**
     * Counts use Integer and ranking uses Long rather than primitives, so each may be null when
     * the sender left it out, and unboxing a null one into an int throws NullPointerException.
     */
    public Integer getLoseCount() {
        return loseCount;
    }

    public void setLoseCount(Integer loseCount) {
        this.loseCount = loseCount;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public Long getRanking() {
        return ranking;
    }

    public void setRanking(Long ranking) {
        this.ranking = ranking;
    }

    public Integer getWinCount() {
        return winCount;
    }

    public void setWinCount(Integer winCount) {
        this.winCount = winCount;
    }

    @Override
    public String toString() {
        return "GetBattleInfoRsp{" +
                "pkgName='" + pkgName + '\'' +
                ", ranking=" + ranking +
                ", winCount=" + winCount +
                ", loseCount=" + loseCount +
                '}';
    }
}
