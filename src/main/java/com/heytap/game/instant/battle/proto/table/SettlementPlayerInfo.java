/*
 * Holds one player's settlement data: user ID, a robot flag, a long score and an int battle
 * result, serialized by protostuff under tags 1 to 4.
 */
package com.heytap.game.instant.battle.proto.table;

import io.protostuff.Tag;

public class SettlementPlayerInfo {
    /**
     *     用户ID
     */
    @Tag(1)
    private String uid;

    /**
     *     是否是机器人（true是机器人，false是真人）
     */
    @Tag(2)
    private boolean isRobot;

    /**
     *     用户分数
     */
    @Tag(3)
    private long score;

    /**
     *     用户对局结果
     */
    @Tag(4)
    private int battleResult;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * The accessors are isRobot and setRobot, so bean-based tools see a property named robot.
     * Protostuff still serializes the isRobot field under tag 2.
     */
    public boolean isRobot() {
        return isRobot;
    }

    public void setRobot(boolean robot) {
        isRobot = robot;
    }

    /**
     * The score is a long, so it can hold values beyond the int range.
     */
    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public int getBattleResult() {
        return battleResult;
    }

    public void setBattleResult(int battleResult) {
        this.battleResult = battleResult;
    }

    @Override
    public String toString() {
        return "SettlementPlayerInfo{" +
                "uid='" + uid + '\'' +
                ", isRobot=" + isRobot +
                ", score=" + score +
                ", battleResult=" + battleResult +
                '}';
    }
}
