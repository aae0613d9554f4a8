/*
 * Result code and message passed to onResultReceived next to the raw content.
 */
package app.instant;

public class BattleResultInfo {
    public Integer resultCode;
    public String message;
}
