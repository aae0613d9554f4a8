/*
 * One player's entry in a settlement, read through getters only. It has the same id, uid and robot
 * flag as Player under tags 1 to 3, plus an int score under tag 4 and an int result code under tag
 * 5. toString prints every field.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

public class SettlementPlayer {
    @Tag(1)
    private String playerId;

    @Tag(2)
    private String uid;

    @Tag(3)
    private boolean robot;

    @Tag(4)
    private int score;

    /**
     * BattleRetEnum 的值
     */
    @Tag(5)
    private int battleRet;

    public String getPlayerId() {
        return playerId;
    }

    public String getUid() {
        return uid;
    }

    public boolean isRobot() {
        return robot;
    }

    public int getScore() {
        return score;
    }

    public int getBattleRet() {
        return battleRet;
    }

    @Override
    public String toString() {
        return "SettlementPlayer{" +
                "playerId='" + playerId + '\'' +
                ", uid='" + uid + '\'' +
                ", robot=" + robot +
                ", score=" + score +
                ", battleRet=" + battleRet +
                '}';
    }
}
