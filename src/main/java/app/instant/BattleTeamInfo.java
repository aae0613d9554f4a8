/*
 * Team id and its list of BattlePlayerInfo players, each set through a setter.
 */
package app.instant;

import java.util.List;

public class BattleTeamInfo {
    private Integer teamId;

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    private List<BattlePlayerInfo> players;

    public List<BattlePlayerInfo> getPlayers() {
        return players;
    }

    public void setPlayers(List<BattlePlayerInfo> players) {
        this.players = players;
    }
}
