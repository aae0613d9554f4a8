/*
 * Receives the outcome of a dispatched function: a body on success, or a body with a code on
 * failure.
 */
package com.nearme.play.sdk;

public interface FuncCallback {

    void onSuccess(String body);

    void onFailure(String body, int code);
}
