/*
 * Item id and count passed to onItemUsed next to a score.
 */
package app.instant;

public class BattleItemInfo {
    public String itemId;
    public int count;
}
