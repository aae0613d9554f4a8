/*
 * Receives a prompt outcome as a code, which the manager sets to 0 for success or -1 for failure,
 * plus a message or JSON result string.
 */
package com.nearme.play.sdk.prompt;

public interface ResultCallback {
    void onResult(int errCode, String errMsg);
}
