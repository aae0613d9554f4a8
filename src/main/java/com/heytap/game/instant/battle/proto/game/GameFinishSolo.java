/*
 * Protostuff message closing a battle on one table. It pairs the table id and an end reason with a
 * per-player settlement list.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

import java.util.List;

public class GameFinishSolo {
    @Tag(1)
    private String tableId;
    /**
     * An unset value stays 0, which BattleReasonEnum.toReasonEnum maps to null.
     */
    @Tag(2)
    private int battleReason; //1正常结束  2准备阶段超时 3 逻辑异常 ...
    @Tag(3)
    private String reasonStr;
    /**
     * The list is stored and returned by reference, so a caller that changes it after
     * setSettlementPlayerList also changes what this message holds.
     */
    @Tag(4)
    private List<SettlementPlayer> settlementPlayerList;
    public List<SettlementPlayer> getSettlementPlayerList() {
        return settlementPlayerList;
    }

    public void setSettlementPlayerList(List<SettlementPlayer> settlementPlayerList) {
        this.settlementPlayerList = settlementPlayerList;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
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
        return "GameFinishSolo{" +
                "tableId='" + tableId + '\'' +
                ", battleReason=" + battleReason +
                ", reasonStr='" + reasonStr + '\'' +
                ", settlementPlayerList=" + settlementPlayerList +
                '}';
    }
}
