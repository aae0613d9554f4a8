/*
 * Outcome callback: success, or failure with an error code and message.
 */
package com.nearme.play.sdk.game.toolbar;

public interface ResultCallback {
    void onSuccess();
    void onFailure(final int errorCode, final String msg);
}
