package com.heytap.vip.sdk.mvvm.model.net.callback;

import com.heytap.vip.sdk.mvvm.model.data.VIPCardOperationResult;

import retrofit2.Call;

/**
 * Hears a VIP account request, and the card operations when they were asked for too.
 */
public interface VipAccountResultCallback extends BaseVipCallback {

    /**
     * @param throwable null when the server answered with an error status
     */
    void onAccountError(Call call, Throwable throwable, String errorMsg);

    /**
     * @param result null when the request failed
     */
    void onCardOperationResult(VIPCardOperationResult result);
}
