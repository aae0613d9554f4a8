/*
 * Looks up the account asynchronously when a VIP info reply arrived without one; once the base
 * task delivers an AccountEntity, it passes that account and the held reply to postVipInfoResult.
 * The context and result callback are taken from the originating VipInfoCallback.
 */
package com.synerel;

import android.content.Context;

import com.heytap.usercenter.accountsdk.AccountAsyncTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.vip.sdk.mvvm.model.data.VIPInfo;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import retrofit2.Response;

public class VipInfoCacheTask extends AccountAsyncTask {
    public final VipInfoCallback infoCallback;
    public final Response response;
    public VipInfoCacheTask(VipInfoCallback infoCallback, Context context, String name, Response response) {
        super(context, name);
        this.infoCallback = infoCallback;
        this.response = response;
    }

    @Override
    public void onPostExecute(AccountEntity account) {
        // The raw Response body is cast back to CoreResponse<VIPInfo>, and v2 false writes under
        // the v1 key.
        VipDataRepository.postVipInfoResult(infoCallback.context, account, (CoreResponse<VIPInfo>) response.body(),infoCallback.callback,false);
    }
}
