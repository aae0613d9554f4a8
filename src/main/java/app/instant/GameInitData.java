/*
 * Carries what onPrepareFinish gathers from the bridge to AgentListener.onInit, which turns it
 * into JsonOnInit: the package, table id, table token and the two players.
 */
package app.instant;

import java.util.List;

public class GameInitData {

    /**
     * 游戏包名
     */
    private String pkgName;

    /**
     * 对战房间ID
     */
    private String tableId;

    /**
     * 对战房间Token
     */
    private String tableToken;

    /**
     * 对战玩家列表
     */
    private List<GamePlayer> players;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getTableToken() {
        return tableToken;
    }

    public void setTableToken(String tableToken) {
        this.tableToken = tableToken;
    }

    /**
     * onInit reads index 0 and then index 1; onPrepareFinish stores the self player first and the
     * opponent second.
     */
    public List<GamePlayer> getPlayers() {
        return players;
    }

    public void setPlayers(List<GamePlayer> players) {
        this.players = players;
    }

    @Override
    public String toString() {
        return "GameInitData{" +
                "pkgName='" + pkgName + '\'' +
                ", tableId='" + tableId + '\'' +
                ", tableToken='" + tableToken + '\'' +
                ", players=" + players +
                '}';
    }
}
