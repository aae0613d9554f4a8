package app.instant;

/**
 * Result of a login step flow: the user info on success, or a code and message on failure.
 */
public interface StepCallback {
    void onSuccess(String msg);

    void onFailure(int code, String msg);
}
