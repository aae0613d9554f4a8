/*
 * Reports a login outcome: a success flag, status code, message and an account info string.
 */
package com.nearme.play.sdk;

public interface LoginCallback {

    void onLoginResult(boolean success, int statusCode, String msg, String accountInfo);
}
