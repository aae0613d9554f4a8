/*
 * Handles the v1 VIP info reply from getVipAccountInfo. A 2xx reply goes to postVipInfoResult
 * directly when an account was supplied, or through a VipInfoCacheTask that first looks the
 * account up by accountName. HTTP errors and transport failures go to onAccountError. Failures
 * always send statistics, but a 2xx reply sends them only when its body carries a server error.
 */
package com.synerel;

import android.content.Context;

import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.tools.UCStatisticsHelper;
import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;
import com.heytap.vip.sdk.mvvm.model.net.callback.VipAccountResultCallback;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.tools.log.UCLogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VipInfoCallback implements Callback<CoreResponse<VIPInfo>> {
    public final AccountEntity entity;
    public final Context context;
    public final VipAccountResultCallback callback;
    /**
     * Used only as the lookup name for VipInfoCacheTask when entity is null.
     */
    public final String accountName;
    public final UCStatisticsHelper.StatBuilder statBuilder;

    public VipInfoCallback(AccountEntity account, Context context, VipAccountResultCallback callback, String accountName, UCStatisticsHelper.StatBuilder statBuilder) {
        this.entity = account;
        this.context = context;
        this.callback = callback;
        this.accountName = accountName;
        this.statBuilder = statBuilder;
    }

    @Override
    public void onFailure(Call<CoreResponse<VIPInfo>> call, Throwable t) {
        if (callback != null) {
            callback.onAccountError(call, t, t.getMessage());
        }
        // Records the failure message and sends the statistics after the caller has been notified.
        statBuilder.putInfo("onFailure", t == null ? "" : t.getMessage()).statistics();
    }

    @Override
    public void onResponse(Call<CoreResponse<VIPInfo>> call, Response<CoreResponse<VIPInfo>> response) {
        // Logs true when the account is missing, which is what picks the path below.
        UCLogUtil.i("VipDataRepository", "getAccountInfo account = " + (entity == null));
        if (response.isSuccessful()) {
            if (entity != null) {
                VipDataRepository.postVipInfoResult(context,entity,response.body(),callback,false);
            } else {
                // The task gets this callback so it can reuse its context and result callback once
                // the account is loaded.
                new VipInfoCacheTask(this,context,accountName, response);
            }
        } else {
            if (callback != null) {
                callback.onAccountError(call,null, response.message());
            }
        }
        // Statistics are recorded apart from delivery: HTTP errors log the status code and
        // message, and 2xx replies with a server error log that error's code and message.
        if (!response.isSuccessful()) {
            statBuilder.putInfo("response", response.code() + "  " + response.message()).statistics();
        } else if (response.body() != null && response.body().error != null) {
            statBuilder.putInfo("response", response.body().error.code + "  " + response.body().error.message).statistics();
        }
    }
}
