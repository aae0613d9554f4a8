/*
 * List of player id strings delivered through onPlayerIdsReceived.
 */
package app.instant;

import java.util.List;

public class BattlePlayerIdList {
    public List<String> playerIds;
}
