/*
 * Protostuff message closing a camp-based battle. It carries the same reason code and text as
 * GameFinishSolo, but its tags are in a different order (reason 1, text 2, table 3), and it holds
 * per-camp settlements instead of per-player ones.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

import java.util.List;

public class GameFinishTeamRandom {
    /**
     * Primitive, so an unset reason reads as 0, which matches no BattleReasonEnum constant.
     */
    @Tag(1)
    private int battleReason; //1正常结束  2准备阶段超时 3 逻辑异常 ...
    @Tag(2)
    private String reasonStr;
    @Tag(3)
    private String tableId;
    /**
     * Each SettlementCamp carries its own camp id, score, result code and player list; the list is
     * held by reference, not copied.
     */
    @Tag(4)
    private List<SettlementCamp> settlementCampList;
    public List<SettlementCamp> getSettlementCampList() {
        return settlementCampList;
    }

    public void setSettlementCampList(List<SettlementCamp> settlementCampList) {
        this.settlementCampList = settlementCampList;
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
        return "GameFinishTeamRandom{" +
                "battleReason=" + battleReason +
                ", reasonStr='" + reasonStr + '\'' +
                ", tableId='" + tableId + '\'' +
                ", settlementCampList=" + settlementCampList +
                '}';
    }
}
