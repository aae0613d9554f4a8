/*
 * Name and code paired with an item in onItemUsed.
 */
package app.instant;

public class BattleScoreInfo {
    public String name;
    public int code;
}
