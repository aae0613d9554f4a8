/*
 * Protostuff message announcing a camp-based battle's end. It has the same table, battle,
 * settlement type, reason and package fields and tags as GameOverNotifySolo, but holds a list of
 * SettlementCamp results under tag 6 instead of players.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

import java.util.List;

public class GameOverNotifyTeamRandom {
    @Tag(1)
    private String tableId;
    @Tag(2)
    private String battleId;
    /**
     * These are boxed Integer fields behind int accessors: setters autobox the argument and
     * getters unbox the stored value.
     */
    @Tag(3)
    private Integer settlementType;
    @Tag(4)
    private Integer battleReason; //1正常结束  2准备阶段超时 3 逻辑异常 ...
    @Tag(5)
    private String reasonStr;

    /**
     * Held by reference: the setter stores the caller's list and the getter hands the same list
     * back, so later changes to it show up here.
     */
    @Tag(6)
    private List<SettlementCamp> settlementCampList;

    @Tag(7)
    private String pkgName;

    /**
     * Returns the reason code, which BattleReasonEnum.toReasonEnum maps back to a constant, giving
     * null outside 1 to 5.
     */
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

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public int getSettlementType() {
        return settlementType;
    }

    public void setSettlementType(int settlementType) {
        this.settlementType = settlementType;
    }

    public List<SettlementCamp> getSettlementCampList() {
        return settlementCampList;
    }

    public void setSettlementCampList(List<SettlementCamp> settlementCampList) {
        this.settlementCampList = settlementCampList;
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

    /**
     * Boxed fields are concatenated as they are, so unset ones print as "null".
     */
    @Override
    public String toString() {
        return "GameOverNotifyTeamRandom{" +
                "tableId='" + tableId + '\'' +
                ", battleId='" + battleId + '\'' +
                ", settlementType=" + settlementType +
                ", battleReason=" + battleReason +
                ", reasonStr='" + reasonStr + '\'' +
                ", settlementCampList=" + settlementCampList +
                ", pkgName='" + pkgName + '\'' +
                '}';
    }
}
