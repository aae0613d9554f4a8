/*
 * Room snapshot at battle start: capacity, current count, name, player states and a room token.
 */
package app.instant;

import java.util.List;

public class BattleStartInfo {
    public String roomId;
    public String ownerId;
    public int maxPlayers;
    public int playerCount;
    public String roomName;
    public List<BattlePlayerState> players;
    public String roomToken;
}
