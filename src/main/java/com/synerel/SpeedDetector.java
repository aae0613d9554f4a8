/*
 * Retrofit callback that forwards a card operation reply to the account callback. It passes the
 * body on an HTTP success, and null on an HTTP error or a transport failure, which is also logged.
 */
package com.synerel;

import com.heytap.vip.sdk.mvvm.model.data.VIPCardOperationResult;
import com.heytap.vip.sdk.mvvm.model.net.callback.VipAccountResultCallback;
import com.platform.usercenter.tools.log.UCLogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Passes the card operations the server answered with to the account callback; a failed request
 * passes null.
 */
public final class SpeedDetector implements Callback<VIPCardOperationResult> {
    public final VipAccountResultCallback callback;

    public SpeedDetector(VipAccountResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<VIPCardOperationResult> call, Throwable t) {
        UCLogUtil.e("VipDataRepository", "getCardOperationInfo err = " + t.getMessage());
        if (callback != null) {
            callback.onCardOperationResult(null);
        }
    }

    @Override
    public void onResponse(Call<VIPCardOperationResult> call, Response<VIPCardOperationResult> response) {
        if (callback != null) {
            // The body of an HTTP success may itself be null, so the callback must handle null in
            // both cases.
            callback.onCardOperationResult(response.isSuccessful() ? response.body() : null);
        }
    }
}
