/*
 * Callback contract with five boolean key/value handlers and void notifications for a message, a
 * code, two booleans, a status, and a record with two long times and a Logger.Callback.
 */
package app.instant;

public interface InstantCallback2 {
    boolean onPair(String key, String value);
    boolean onPairB(String key, String value);
    boolean onPairC(String key, String value);
    boolean onPairD(String key, String value);
    boolean onPairE(String key, String value);

    void onMessage(String message);

    void onCode(int code);

    void onFlag(boolean flag);

    void onToggle(boolean toggle);

    void onStatus(int status);

    void onRecord(String key, long timeA, long timeB, boolean flag, String state, Logger.Callback flow);
}
