/*
 * Reports an outcome to a caller as an integer result and a message.
 */
package app.instant;

public interface CommonCallback {
    void onResult(int result, String message);
}
