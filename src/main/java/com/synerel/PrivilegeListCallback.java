/*
 * Handles the reply to a privilege list request. A successful reply with data is stored as JSON,
 * scrambled with key 8, under the account's cache key, and then handed to the result callback. Any
 * other reply, or a transport failure, is only logged, and the callback hears nothing.
 */
package com.synerel;

import android.content.Context;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.utils.GsonUtil;
import com.heytap.vip.sdk.mvvm.model.data.VIPPrivilegeResult;
import com.heytap.vip.sdk.mvvm.model.net.callback.PrivilegeResultCallback;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.tools.log.UCLogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Caches a privilege list that arrived for the account and passes it on. A failed request only
 * logs: the caller has had the cached list already.
 */
public final class PrivilegeListCallback implements Callback<CoreResponse<VIPPrivilegeResult>> {
    public final Context context;
    public final AccountEntity entity;
    public final PrivilegeResultCallback callback;

    public PrivilegeListCallback(Context context, AccountEntity entity, PrivilegeResultCallback callback) {
        this.context = context;
        this.entity = entity;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<CoreResponse<VIPPrivilegeResult>> call, Throwable t) {
        UCLogUtil.e("VipDataRepository", "getPrivilegeListInfo err = " + t.getMessage());
    }

    @Override
    public void onResponse(Call<CoreResponse<VIPPrivilegeResult>> call, Response<CoreResponse<VIPPrivilegeResult>> response) {
        CoreResponse<VIPPrivilegeResult> body = response.body();
        // An HTTP success is not enough: the body must exist, report success itself and carry
        // data, or nothing is cached.
        if (!response.isSuccessful() || body == null || !body.isSuccess() || body.data == null) {
            UCLogUtil.e("VipDataRepository", "getPrivilegeListInfo failed: " + response.code() + " " + response.message());
            return;
        }
        String json = GsonUtil.toJson(body.data);
        // VipDataRepository derives the cache key from the account entity.
        AccountPrefUtils.setString(context, VipDataRepository.getPrivilegeCacheKey(entity), KeyguardHelper.encode(json, 8));
        // The list is cached even when there is no callback.
        if (callback != null) {
            callback.onPrivilegeResult(body.data);
        }
    }
}
