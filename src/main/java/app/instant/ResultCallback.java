/*
 * Receives a numeric result code and a message, such as AutoReviewManager's (0, "ok").
 */
package app.instant;

public interface ResultCallback {
    void onResult(int code, String msg);
}
