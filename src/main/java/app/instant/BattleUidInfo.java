/*
 * Single uid string delivered through onUidReceived.
 */
package app.instant;

public class BattleUidInfo {
    public String uid;
}
