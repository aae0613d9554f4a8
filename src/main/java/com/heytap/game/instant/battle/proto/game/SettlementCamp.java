/*
 * Protostuff record of one camp's settlement: the camp id, score, result code and the camp's
 * players, under tags 1 to 4.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

import java.util.List;

public class SettlementCamp {

    /**
     * campId and score are boxed and exposed as Integer, so unset values come back as null, unlike
     * battleRet, whose getter turns null into 0.
     */
    @Tag(1)
    private Integer campId;
    @Tag(2)
    private Integer score;
    /**
     * Stored boxed and null until set. The getter reads an unset value as 0, which
     * BattleRetEnum.toRetEnum maps to no result.
     */
    @Tag(3)
    private Integer battleRet;

    @Tag(4)
    private List<Player> playerList;

    public Integer getCampId() {
        return campId;
    }

    public void setCampId(Integer campId) {
        this.campId = campId;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public int getBattleRet() {
        return battleRet == null ? 0 : battleRet;
    }

    /**
     * The int is autoboxed on store, so the field is non-null after any call here; codes 1, 2 and
     * 3 map to WIN, FAIL and Draw.
     */
    public void setBattleRet(int battleRet) {
        this.battleRet = battleRet;
    }

    public List<Player> getPlayerList() {
        return playerList;
    }

    public void setPlayerList(List<Player> playerList) {
        this.playerList = playerList;
    }

    @Override
    public String toString() {
        return "SettlementCamp{" +
                "campId='" + campId + '\'' +
                ", score=" + score +
                ", battleRet=" + battleRet +
                ", playerList=" + playerList +
                '}';
    }
}
