/*
 * Relays prompt-dialog data to a ResultCallback the same way as for page URLs, but without
 * logging: transport failures go on with their throwable, HTTP errors with a null throwable and
 * the status message.
 */
package com.synerel;

import com.heytap.vip.sdk.mvvm.model.data.PromptDialogResult;
import com.heytap.vip.sdk.mvvm.model.net.callback.ResultCallback;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PromptDialogCallback implements Callback<CoreResponse<PromptDialogResult>> {

    public final ResultCallback callback;

    public PromptDialogCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<CoreResponse<PromptDialogResult>> call, Throwable t) {
        if ( callback != null){
            callback.onError(call,t,t.getMessage());
        }
    }

    @Override
    public void onResponse(Call<CoreResponse<PromptDialogResult>> call, Response<CoreResponse<PromptDialogResult>> response) {
        if ( callback != null){
            // A 2xx reply hands over the raw CoreResponse, so the receiver has to check its data
            // and error fields.
            if (response.isSuccessful()){
                callback.onResult(response.body());
            } else {
                callback.onError(call,null,response.message());
            }
        }

    }
}
