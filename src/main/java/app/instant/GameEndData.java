/*
 * Collects a battle's outcome for AgentListener.onGameEnd. PlayAgent fills it on three end paths.
 * The table states NONE/GAME_END and a reset set only blackboard, version code and battle id. A
 * game-end notice also sets draw, winners, losers and reason. Only battle id, version code and
 * blackboard have getters, and those three are what reach the deep link.
 */
package app.instant;

import java.util.List;
import java.util.Map;

public class GameEndData {
    private boolean isDraw;
    private List<String> winPlayerIds;
    private List<String> losePlayerIds;
    private String battleId;
    /**
     * reason and reasonMsg are set only from the game-end notice; the other end paths leave them
     * at 0 and null.
     */
    private int reason;
    private String reasonMsg;
    private int versionCode;
    /**
     * Filled from the bridge's getParams() on every end path, so values written through
     * writeBlackboard's putParam feed it.
     */
    private Map<String, String> blackboard;

    public void setDraw(boolean isDraw) {
        this.isDraw = isDraw;
    }

    public void setWinPlayerIds(List<String> winPlayerIds) {
        this.winPlayerIds = winPlayerIds;
    }

    public void setLosePlayerIds(List<String> losePlayerIds) {
        this.losePlayerIds = losePlayerIds;
    }

    public String getBattleId() {
        return battleId;
    }

    public void setBattleId(String battleId) {
        this.battleId = battleId;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    public void setReasonMsg(String reasonMsg) {
        this.reasonMsg = reasonMsg;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public Map<String, String> getBlackboard() {
        return blackboard;
    }

    public void setBlackboard(Map<String, String> blackboard) {
        this.blackboard = blackboard;
    }

    @Override
    public String toString() {
        return "GameEndData{" +
                "isDraw=" + isDraw +
                ", winPlayerIdList=" + winPlayerIds +
                ", losePlayerIdList=" + losePlayerIds +
                ", battleId='" + battleId + '\'' +
                ", reason=" + reason +
                ", reasonMsg='" + reasonMsg + '\'' +
                ", versionCode=" + versionCode +
                ", blackboard=" + blackboard +
                '}';
    }
}
