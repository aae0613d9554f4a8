package com.ixtavio.cmn.third.instant;

/**
 * The outcome of starting an instant app: the router's code and message.
 */
public interface InstantCallback {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);
}
