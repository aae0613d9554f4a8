/*
 * Single tip string delivered through onTipReceived next to the raw content.
 */
package app.instant;

public class BattleTipInfo {
    public String tip;
}
