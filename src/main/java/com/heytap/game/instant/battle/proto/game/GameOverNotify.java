/*
 * Protostuff message announcing the end of a battle. It lists the winning and losing player ids
 * and carries a draw flag, the battle id, and an end reason code with text.
 */
package com.heytap.game.instant.battle.proto.game;

import io.protostuff.Tag;

import java.util.List;

public class GameOverNotify {
    /**
     * Tags are matched by number, not by field order, so battleId keeps tag 4 even though it is
     * declared first. Renumbering any tag would break decoding by peers that use the old numbers.
     */
    @Tag(4)
    private String battleId;
    @Tag(1)
    private boolean isDraw;
    @Tag(2)
    private List<String> winPlayerIdList;
    @Tag(3)
    private List<String> failedPlayerIdList;
    @Tag(5)
    private int reason;
    @Tag(6)
    private String reasonStr;

    public List<String> getWinPlayerIdList() {
        return winPlayerIdList;
    }

    public void setWinPlayerIdList(List<String> winPlayerIdList) {
        this.winPlayerIdList = winPlayerIdList;
    }

    public String getBattleId() {
        return battleId;
    }

    public void setBattleId(String battleId) {
        this.battleId = battleId;
    }

    /**
     * The boolean field is named isDraw, so its accessors are isDraw and setDraw. The draw flag is
     * separate, and nothing here keeps it consistent with the win and fail lists.
     */
    public boolean isDraw() {
        return isDraw;
    }

    public void setDraw(boolean draw) {
        isDraw = draw;
    }

    public List<String> getFailedPlayerIdList() {
        return failedPlayerIdList;
    }

    public void setFailedPlayerIdList(List<String> failedPlayerIdList) {
        this.failedPlayerIdList = failedPlayerIdList;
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

    @Override
    public String toString() {
        return "GameOverNotify{" +
                "isDraw=" + isDraw +
                ", winPlayerIdList=" + winPlayerIdList +
                ", failedPlayerIdList=" + failedPlayerIdList +
                ", battleId='" + battleId + '\'' +
                ", reason=" + reason +
                ", reasonStr='" + reasonStr + '\'' +
                '}';
    }
}
