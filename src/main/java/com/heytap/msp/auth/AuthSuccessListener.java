package com.heytap.msp.auth;

/**
 * Runs the call once the app is authorized for it.
 */
public interface AuthSuccessListener {

    void onSuccess();
}
