/*
 * Holds the outcome of one battle as a protostuff message: a draw flag, the winning and losing
 * players as UserInfoDtoP lists, the battle and game ids, and a reason given both as an int code
 * and as a string. Each field is read and written through a plain getter and setter, and toString
 * prints all seven fields.
 */
package com.heytap.game.instant.platform.proto.response;

import com.heytap.game.instant.platform.proto.common.UserInfoDtoP;

import io.protostuff.Tag;

import java.util.List;

public class BattleResultRsp {

    /**
     * Primitive, so it is false unless set, and a false value cannot be told apart from a field
     * that was never filled.
     */
    @Tag(1)
    private boolean isDraw;

    /**
     * Entries are whole UserInfoDtoP objects rather than bare ids. The same holds for
     * failedPlayerIdList.
     */
    @Tag(2)
    private List<UserInfoDtoP> winPlayerIdList;

    @Tag(3)
    private List<UserInfoDtoP> failedPlayerIdList;

    @Tag(4)
    private String battleId;

    /**
     * Primitive int that defaults to 0. reasonStr is a separate field and is not derived from it
     * here.
     */
    @Tag(5)
    private int reason;

    @Tag(6)
    private String reasonStr;
    @Tag(7)
    private String gameId;

    public boolean getIsDraw() {
        return isDraw;
    }

    public void setIsDraw(boolean draw) {
        isDraw = draw;
    }

    public List<UserInfoDtoP> getWinPlayerIdList() {
        return winPlayerIdList;
    }

    public void setWinPlayerIdList(List<UserInfoDtoP> winPlayerIdList) {
        this.winPlayerIdList = winPlayerIdList;
    }

    public List<UserInfoDtoP> getFailedPlayerIdList() {
        return failedPlayerIdList;
    }

    public void setFailedPlayerIdList(List<UserInfoDtoP> failedPlayerIdList) {
        this.failedPlayerIdList = failedPlayerIdList;
    }

    public String getBattleId() {
        return battleId;
    }

    public void setBattleId(String battleId) {
        this.battleId = battleId;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getReasonStr() {
        return reasonStr;
    }

    public void setReasonStr(String reasonStr) {
        this.reasonStr = reasonStr;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public String toString() {
        return "BattleResultRsp{" +
                "isDraw=" + isDraw +
                ", winPlayerIdList=" + winPlayerIdList +
                ", failedPlayerIdList=" + failedPlayerIdList +
                ", battleId='" + battleId + '\'' +
                ", reason=" + reason +
                ", reasonStr='" + reasonStr + '\'' +
                ", gameId='" + gameId + '\'' +
                '}';
    }
}
