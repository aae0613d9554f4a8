/*
 * Empty marker interface; PlayAgent registers an anonymous instance as the connection's listener.
 */
package app.instant;

public interface BattleSessionHandle {
}
