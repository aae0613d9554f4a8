package com.ixtavio.cmn.func.mixnet.api;

/**
 * The end of an asynchronous request: the response, or the failure that kept it from coming.
 */
public interface NetCallback {
    void onSuccess(NetResponse response);

    void onFail(Exception error);
}
