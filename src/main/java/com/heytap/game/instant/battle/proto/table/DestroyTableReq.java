/*
 * Requests that a table be destroyed. It gives the table ID, a game-defined reason code with a
 * text description, and the players to settle, each a SettlementPlayerInfo with uid, robot flag,
 * score and result. The class stores these values without checks, and battleReason defaults to 0
 * when unset.
 */
package com.heytap.game.instant.battle.proto.table;

import io.protostuff.Tag;

import java.util.List;

/**
 * 销毁桌子请求参数
 */
public class DestroyTableReq {
    /**
     * 桌子ID
     */
    @Tag(1)
    private String tableId;

    /**
     * 销毁桌子原因（游戏自己定义）
     */
    @Tag(2)
    private int battleReason;

    /**
     * 销毁桌子描述（游戏自己定义）
     */
    @Tag(3)
    private String reasonDesc;

    /**
     * 参与结算的玩家列表
     */
    @Tag(4)
    private List<SettlementPlayerInfo> settlementPlayers;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public int getBattleReason() {
        return battleReason;
    }

    public void setBattleReason(int battleReason) {
        this.battleReason = battleReason;
    }

    public String getReasonDesc() {
        return reasonDesc;
    }

    public void setReasonDesc(String reasonDesc) {
        this.reasonDesc = reasonDesc;
    }

    /**
     * The list is kept by reference, not copied, and is null if never set; an empty list carries
     * no settlement entries.
     */
    public List<SettlementPlayerInfo> getSettlementPlayers() {
        return settlementPlayers;
    }

    public void setSettlementPlayers(List<SettlementPlayerInfo> settlementPlayers) {
        this.settlementPlayers = settlementPlayers;
    }

    @Override
    public String toString() {
        return "DestroyTableReq{" +
                "tableId='" + tableId + '\'' +
                ", battleReason=" + battleReason +
                ", reasonDesc='" + reasonDesc + '\'' +
                ", settlementPlayers=" + settlementPlayers +
                '}';
    }
}
