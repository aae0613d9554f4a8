/*
 * Maps integer end-of-battle reason codes 1 to 5 to constants. toReasonEnum does a linear scan
 * over values() and returns null for any other code, such as 0 or 6.
 */
package com.heytap.game.instant.battle.proto.constant;

public enum BattleReasonEnum {
    NORMAL(1), PREPARE_TIMEOUT(2), EXCEPTION(3), SURRENDER(4), GETAWAY(5);
    private int reason;

    BattleReasonEnum(int reason) {
        this.reason = reason;
    }
    public int getBattleReason(){
        return this.reason;
    }
    public static BattleReasonEnum toReasonEnum(int reason){
        for(BattleReasonEnum bre: BattleReasonEnum.values()){
            if(reason == bre.getBattleReason())
                return bre;
        }
        return null;
    }

}
