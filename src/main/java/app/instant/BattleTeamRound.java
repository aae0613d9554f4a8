/*
 * One team's round number, score and player states, as listed in BattleRoundInfo.
 */
package app.instant;

import java.util.List;

public class BattleTeamRound {
    public Integer roundNo;
    public Integer teamId;
    public Integer score;
    public List<BattlePlayerState> players;
}
