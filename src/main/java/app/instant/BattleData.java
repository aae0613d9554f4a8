/*
 * Carries one battle's setup: the room, the players, the package name and the battle id.
 * setupAgent fills it through the setters and setupBattle hands it to the bridge. The end handlers
 * later read its version code and battle id.
 */
package app.instant;

import java.util.List;

public class BattleData {

    /**
     * versionCode and isFirstPlay have no setter, so objects built through the setters hold 0 and
     * false. For example, setupAgent's BattleData gives configure isFirstPlay false and gives
     * GameEndData versionCode 0.
     */
    private int versionCode;
    private String battleId;
    private String pkgName;
    private List<GamePlayer> gamePlayers;
    private GameRoom gameRoom;
    private boolean isFirstPlay;

    public int getVersionCode() {
        return versionCode;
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

    public List<GamePlayer> getGamePlayers() {
        return gamePlayers;
    }

    public void setGamePlayers(List<GamePlayer> gamePlayers) {
        this.gamePlayers = gamePlayers;
    }

    public GameRoom getGameRoom() {
        return gameRoom;
    }

    public void setGameRoom(GameRoom gameRoom) {
        this.gameRoom = gameRoom;
    }

    public boolean isFirstPlay() {
        return isFirstPlay;
    }

    @Override
    public String toString() {
        return "BattleData{" +
                "versionCode=" + versionCode +
                ", battleId='" + battleId + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", gamePlayers=" + gamePlayers +
                ", gameRoom=" + gameRoom +
                ", isFistPlayGame=" + isFirstPlay +
                '}';
    }
}
