package com.heytap.vip.sdk.mvvm.model.net.callback;

import com.heytap.vip.sdk.mvvm.model.data.VIPPrivilegeResult;

import retrofit2.Call;

/**
 * Hears a VIP account request together with the privileges of a channel.
 */
public interface PrivilegeResultCallback extends BaseVipCallback {

    /**
     * @param throwable null when the server answered with an error status
     */
    void onAccountError(Call call, Throwable throwable, String errorMsg);

    /**
     * @param result null when neither the cache nor the server had one
     */
    void onPrivilegeResult(VIPPrivilegeResult result);
}
