/*
 * End-of-game report passed to onGameEnd: a draw flag, winner and loser id lists, the battle id,
 * and a reason given both as an int and as a string.
 */
package app.instant;

import java.util.List;

public class GameEndNotify {
    public boolean isDraw;

    public List<String> winPlayerIdList;

    public List<String> failedPlayerIdList;

    public String battleId;

    public int reason;

    public String reasonStr;

    /**
     * The id lists print through their own toString, and a null list prints as null.
     */
    @Override
    public String toString() {
        return "GameEndNotify{" +
                "isDraw=" + isDraw +
                ", winPlayerIdList=" + winPlayerIdList +
                ", failedPlayerIdList=" + failedPlayerIdList +
                ", battleId='" + battleId + '\'' +
                ", reason=" + reason +
                ", reasonStr='" + reasonStr + '\'' +
                '}';
    }
}
