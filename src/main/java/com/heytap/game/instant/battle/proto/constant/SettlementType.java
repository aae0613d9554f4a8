/*
 * Maps settlement type codes to SCORE (1) and WINORFAIL (2). toEnum returns the matching constant
 * by a linear scan, or null for any other code.
 */
package com.heytap.game.instant.battle.proto.constant;

public enum SettlementType {
    SCORE(1), WINORFAIL(2);
    private int type;
    SettlementType(int type)
    {
        this.type = type;
    }
    public int getType(){
        return this.type;
    }

    public static SettlementType toEnum(int type){
        for(SettlementType settlementType : SettlementType.values()){
            if(type == settlementType.getType())
                return settlementType;
        }
        return null;
    }

}
