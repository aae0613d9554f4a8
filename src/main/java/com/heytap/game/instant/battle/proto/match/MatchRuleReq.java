/*
 * Carries the matching rules for one game: package name, play ID, whether robots may join, two
 * strings describing when robots join and how many, camp count bounds, total players and a match
 * timeout. The fields are plain values with no checks, so nothing here keeps campMin at or below
 * campMax or the timeout positive. The int and boolean fields default to 0 and false, so a sender
 * that skips a setter sends, for example, playerSum 0 and aiAllowJoin false. Protostuff maps the
 * fields by tags 1 to 9.
 */
package com.heytap.game.instant.battle.proto.match;

import io.protostuff.Tag;

/**
 * 匹配规则请求参数
 */
public class MatchRuleReq {
    /**
     * 包名
     */
    @Tag(1)
    private String pkgName;

    /**
     * 联机ID（游戏定义）
     */
    @Tag(2)
    private String gamePlayId;

    /**
     * 是否允许机器人参与匹配
     */
    @Tag(3)
    private boolean aiAllowJoin;

    /**
     * 机器人允许进入匹配的时间分布
     */
    @Tag(4)
    private String aiJoinTimeSeq;

    /**
     * 机器人进入匹配的数量分布
     */
    @Tag(5)
    private String aiJoinCountSeq;

    /**
     * 最小阵营数
     */
    @Tag(6)
    private int campMin;

    /**
     * 最大阵营数
     */
    @Tag(7)
    private int campMax;

    /**
     * 总玩家数
     */
    @Tag(8)
    private int playerSum;

    /**
     * 匹配成功的最大等待时长
     */
    @Tag(9)
    private int matchTimeout;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getGamePlayId() {
        return gamePlayId;
    }

    public void setGamePlayId(String gamePlayId) {
        this.gamePlayId = gamePlayId;
    }

    /**
     * The boolean getter uses the is prefix, so bean-based tools see this property as aiAllowJoin.
     */
    public boolean isAiAllowJoin() {
        return aiAllowJoin;
    }

    public void setAiAllowJoin(boolean aiAllowJoin) {
        this.aiAllowJoin = aiAllowJoin;
    }

    /**
     * Both robot sequence values are passed through as opaque strings; this class neither parses
     * nor checks their format.
     */
    public String getAiJoinTimeSeq() {
        return aiJoinTimeSeq;
    }

    public void setAiJoinTimeSeq(String aiJoinTimeSeq) {
        this.aiJoinTimeSeq = aiJoinTimeSeq;
    }

    public String getAiJoinCountSeq() {
        return aiJoinCountSeq;
    }

    public void setAiJoinCountSeq(String aiJoinCountSeq) {
        this.aiJoinCountSeq = aiJoinCountSeq;
    }

    public int getCampMin() {
        return campMin;
    }

    public void setCampMin(int campMin) {
        this.campMin = campMin;
    }

    public int getCampMax() {
        return campMax;
    }

    public void setCampMax(int campMax) {
        this.campMax = campMax;
    }

    public int getPlayerSum() {
        return playerSum;
    }

    public void setPlayerSum(int playerSum) {
        this.playerSum = playerSum;
    }

    public int getMatchTimeout() {
        return matchTimeout;
    }

    public void setMatchTimeout(int matchTimeout) {
        this.matchTimeout = matchTimeout;
    }

    @Override
    public String toString() {
        return "MatchRuleReq{" +
                "pkgName='" + pkgName + '\'' +
                ", gamePlayId='" + gamePlayId + '\'' +
                ", aiAllowJoin=" + aiAllowJoin +
                ", aiJoinTimeSeq='" + aiJoinTimeSeq + '\'' +
                ", aiJoinCountSeq='" + aiJoinCountSeq + '\'' +
                ", campMin=" + campMin +
                ", campMax=" + campMax +
                ", playerSum=" + playerSum +
                ", matchTimeout=" + matchTimeout +
                '}';
    }
}
