/*
 * Protostuff message reporting how a battle ended: an integer reason code, a free-text reason and
 * a BattleRetEnum result.
 */
package com.heytap.game.instant.battle.proto.game;

import com.heytap.game.instant.battle.proto.constant.BattleRetEnum;

import io.protostuff.Tag;

public class GameFinish {
    /**
     * Kept as a raw int; BattleReasonEnum.toReasonEnum converts it and returns null for codes
     * outside 1 to 5.
     */
    @Tag(1)
    private int battleReason; //1正常结束  2准备阶段超时 3 逻辑异常 ...
    @Tag(2)
    private String reasonStr;
    /**
     * The result is held as the enum itself under tag 3 rather than as its integer code, unlike
     * SettlementCamp, which stores the int.
     */
    @Tag(3)
    private BattleRetEnum battleRet;
    public BattleRetEnum getBattleRet() {
        return battleRet;
    }

    public void setBattleRet(BattleRetEnum battleRet) {
        this.battleRet = battleRet;
    }

    public int getBattleReason(){
        return battleReason;
    }

    public void setBattleReason(int battleReason){
        this.battleReason = battleReason;
    }

    public String getReasonStr(){
        return reasonStr;
    }

    public void setReasonStr(String reasonStr) {
        this.reasonStr = reasonStr;
    }

    @Override
    public String toString() {
        return "GameFinish{" +
                "battleReason=" + battleReason +
                ", reasonStr='" + reasonStr + '\'' +
                ", battleRet=" + battleRet +
                '}';
    }
}
