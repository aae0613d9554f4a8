/*
 * Handles the v2 VIP info reply, storing results under the v2 cache key through postVipInfoResult
 * and reporting to a PrivilegeResultCallback. Unlike the v1 handler, it has no account lookup:
 * entity is passed as it is, and a null entity yields the 1001 not-logged-in result. Statistics
 * follow the same rules as the v1 handler.
 */
package com.synerel;

import android.content.Context;

import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.tools.UCStatisticsHelper;
import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;
import com.heytap.vip.sdk.mvvm.model.net.callback.PrivilegeResultCallback;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VipInfoV2Callback implements Callback<CoreResponse<VIPInfo>> {

    public final Context context;
    public final AccountEntity entity;
    public final PrivilegeResultCallback callback;
    public final UCStatisticsHelper.StatBuilder statBuilder;

    public VipInfoV2Callback(Context context, AccountEntity entity, PrivilegeResultCallback callback, UCStatisticsHelper.StatBuilder statBuilder) {
        this.context = context;
        this.entity = entity;
        this.callback = callback;
        this.statBuilder = statBuilder;
    }

    @Override
    public void onFailure(Call<CoreResponse<VIPInfo>> call, Throwable t) {
        if ( callback != null){
            callback.onAccountError(call,t,t.getMessage());
        }
        statBuilder.putInfo("onFailure", t == null ? "" : t.getMessage()).statistics();
    }

    @Override
    public void onResponse(Call<CoreResponse<VIPInfo>> call, Response<CoreResponse<VIPInfo>> response) {
        if (response.isSuccessful()) {
            // true selects the v2 cache key, which matches postVipAccountInfoCache calls made with
            // v2 true.
            VipDataRepository.postVipInfoResult(context, entity,response.body(),callback,true);
        } else {
            if (callback != null) {
                callback.onAccountError(call,null, response.message());
            }
        }
        // Only HTTP errors and 2xx replies carrying a server error are recorded; a clean 2xx reply
        // sends no statistics.
        if (!response.isSuccessful()) {
            statBuilder.putInfo("response", response.code() + "  " + response.message()).statistics();
        } else if (response.body() != null && response.body().error != null) {
            statBuilder.putInfo("response", response.body().error.code + "  " + response.body().error.message).statistics();
        }
    }

}
