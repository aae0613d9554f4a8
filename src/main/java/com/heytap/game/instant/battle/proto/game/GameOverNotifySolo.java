/*
 * Protostuff message announcing a battle's end with per-player results. It carries table and
 * battle ids, the game package name, a settlement type code, an end reason and a settlement list.
 * Its numeric fields are boxed but exposed through int getters and setters, so callers read and
 * write plain ints.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

import java.util.List;

public class GameOverNotifySolo  {
    @Tag(1)
    private String tableId;
    @Tag(2)
    private String battleId;
    /**
     * Codes follow SettlementType: 1 for SCORE and 2 for WINORFAIL, with SettlementType.toEnum
     * giving null for any other value.
     */
    @Tag(3)
    private Integer settlementType;
    @Tag(4)
    private Integer battleReason; //1正常结束  2准备阶段超时 3 逻辑异常 ...
    @Tag(5)
    private String reasonStr;

    @Tag(6)
    private List<SettlementPlayer> settlementPlayerList;
    @Tag(7)
    private String pkgName;
    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    /**
     * Auto-unboxes the stored Integer to return a primitive int.
     */
    public int getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(int settlementType) {
        this.settlementType = settlementType;
    }

    public int getBattleReason(){
        return battleReason;
    }

    /**
     * The int argument is autoboxed into the Integer field, so a value set here is never null.
     */
    public void setBattleReason(int battleReason){
        this.battleReason = battleReason;
    }

    public String getReasonStr(){
        return reasonStr;
    }

    public void setReasonStr(String reasonStr) {
        this.reasonStr = reasonStr;
    }

    public List<SettlementPlayer> getSettlementPlayerList() {
        return settlementPlayerList;
    }

    public void setSettlementPlayerList(List<SettlementPlayer> settlementPlayerList) {
        this.settlementPlayerList = settlementPlayerList;
    }

    /**
     * The boxed fields are printed directly, so unset ones appear as "null" rather than 0.
     */
    @Override
    public String toString() {
        return "GameOverNotifySolo{" +
                "tableId='" + tableId + '\'' +
                ", battleId='" + battleId + '\'' +
                ", settlementType=" + settlementType +
                ", battleReason=" + battleReason +
                ", reasonStr='" + reasonStr + '\'' +
                ", settlementPlayerList=" + settlementPlayerList +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }

    public String getBattleId() {
        return battleId;
    }

    public void setBattleId(String battleId) {
        this.battleId = battleId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

}
