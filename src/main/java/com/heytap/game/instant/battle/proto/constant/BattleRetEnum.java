/*
 * Maps battle result codes 1, 2 and 3 to WIN, FAIL and Draw. toRetEnum scans values() and returns
 * null for any other code.
 */
package com.heytap.game.instant.battle.proto.constant;

public enum BattleRetEnum {
    WIN(1), FAIL(2), Draw(3);
    private int battleRet;

    BattleRetEnum(int battleRet) {
        this.battleRet = battleRet;
    }
    public int getBattleRet() {
        return  battleRet;
    }
    public static BattleRetEnum toRetEnum(int battleRet){
        for(BattleRetEnum bre: BattleRetEnum.values()){
            if(battleRet == bre.getBattleRet())
                return bre;
        }
        return null;
    }
}
