/*
 * Per-player readiness, state code and score, as listed in start and round info.
 */
package app.instant;

public class BattlePlayerState {
    public String playerId;
    public String name;
    public boolean ready;
    public int state;
    public int score;
}
