/*
 * One round's room, owner, round number out of a total, name, per-team scores and a round token.
 */
package app.instant;

import java.util.List;

public class BattleRoundInfo {
    public String roomId;
    public String ownerId;
    public int roundNo;
    public int totalRounds;
    public String roundName;
    public List<BattleTeamRound> teams;
    public String roundToken;
}
