/*
 * Maps integer battle mode codes to constants. toEnum scans values() and returns the first
 * constant whose code matches, or null for an unmatched code, so 4 gives null while -1 gives
 * UNKNOW.
 */
package com.heytap.game.instant.battle.proto.constant;

public enum BattleModeEnum {
    UNKNOW(-1), ONE2ONE(1), MANY2MANY_TEAM_RANDOM(2),MANY2MANY_SOLO(3);

    private int mode;
    BattleModeEnum(){ this(-1);}
    BattleModeEnum(int mode){
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public static BattleModeEnum toEnum(int mode){
        for(BattleModeEnum bme: BattleModeEnum.values()){
            if(mode == bme.getMode())
                return bme;
        }
        return null;
    }

}
