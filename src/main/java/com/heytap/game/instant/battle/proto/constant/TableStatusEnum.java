/*
 * Maps string table statuses to constants. toStatusEnum never returns null: it falls back to NONE
 * for a null input or for any string without an exact, case-sensitive match, so "gameready" gives
 * NONE.
 */
package com.heytap.game.instant.battle.proto.constant;

public enum  TableStatusEnum {
    NONE("none"), LOAD("load"), GAMEREADY("gameReady"), GAMING("gaming");

    private String status;

    TableStatusEnum(String status) {
        this.status = status;
    }
    public String getStatus(){ return this.status;}
    public static TableStatusEnum toStatusEnum(String status){
        if(status == null)
            return NONE;
        for(TableStatusEnum tse: TableStatusEnum.values()){
            if(status.equals(tse.getStatus()))
                return tse;
        }
        return NONE;
    }
}
