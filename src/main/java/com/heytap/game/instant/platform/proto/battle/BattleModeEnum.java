/*
 * Enum that maps battle modes to int codes, with toEnum turning a code back into a constant.
 */
package com.heytap.game.instant.platform.proto.battle;

public enum BattleModeEnum {

    UNKNOW(-1),

    ONE2ONE(1),

    MANY2MANY_TEAM_RANDOM(2),

    MANY2MANY_SOLO(3);



    private int mode;

    BattleModeEnum(){
        this(-1);
    }

    BattleModeEnum(int mode){
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }


    /**
     * Scans values() in declaration order and returns the first match. So -1 gives UNKNOW, while
     * an unlisted code such as 5 returns null, which callers must check.
     */
    public static BattleModeEnum toEnum(int battleMode) {
       for(BattleModeEnum battleModeEnum : values()){
           if (battleMode == battleModeEnum.getMode()){
               return  battleModeEnum;
           }
       }
       return null;
    }
}
