/*
 * Relays a page-URL reply, parsed as a generic Gson map inside CoreResponse, to a ResultCallback;
 * transport failures are also logged under the VipDataRepository tag before being forwarded.
 */
package com.synerel;

import com.google.gson.internal.LinkedTreeMap;
import com.heytap.vip.sdk.mvvm.model.net.callback.ResultCallback;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.tools.log.UCLogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PageUrlCallback implements Callback<CoreResponse<LinkedTreeMap>> {

    public final ResultCallback callback;

    public PageUrlCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<CoreResponse<LinkedTreeMap>> call, Throwable t) {
        UCLogUtil.e("VipDataRepository", "getPageUrl err = " + t.getMessage());
        if ( callback != null){
            callback.onError(call,t,t.getMessage());
        }
    }

    @Override
    public void onResponse(Call<CoreResponse<LinkedTreeMap>> call, Response<CoreResponse<LinkedTreeMap>> response) {
        if ( callback != null){
            // Any 2xx reply passes the whole body on unchecked, even a null body or one carrying a
            // server error; only HTTP errors reach onError, with a null throwable.
            if (response.isSuccessful()){
                callback.onResult(response.body());
            } else {
                callback.onError(call,null,response.message());
            }
        }

    }
}
