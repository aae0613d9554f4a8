/*
 * Single token string delivered through onTokenReceived next to the raw content.
 */
package app.instant;

public class BattleTokenInfo {
    public String token;
}
