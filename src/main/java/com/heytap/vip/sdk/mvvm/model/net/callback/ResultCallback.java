package com.heytap.vip.sdk.mvvm.model.net.callback;

import retrofit2.Call;

/**
 * Hears how one VIP request ended: the body it answered with, or the error.
 */
public interface ResultCallback<T> {

    void onResult(T result);

    /**
     * @param throwable null when the server answered with an error status
     */
    void onError(Call call, Throwable throwable, String error);
}
