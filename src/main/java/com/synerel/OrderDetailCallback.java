/*
 * Adapts a Retrofit order-detail reply for an OrderDetailResultCallback, handing over either the
 * payload with the text "success" or null with an error message; nothing is delivered when that
 * callback is null.
 */
package com.synerel;

import com.heytap.vip.sdk.mvvm.model.data.OrderDetailResult;
import com.heytap.vip.sdk.mvvm.model.net.callback.OrderDetailResultCallback;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class OrderDetailCallback implements Callback<CoreResponse<OrderDetailResult>> {

    public final OrderDetailResultCallback callback;

    public OrderDetailCallback(OrderDetailResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call<CoreResponse<OrderDetailResult>> call, Throwable t) {
        if (callback != null) {
            callback.onOrderDetailResult(null, t.getMessage());
        }
    }

    @Override
    public void onResponse(Call<CoreResponse<OrderDetailResult>> call, Response<CoreResponse<OrderDetailResult>> response) {
        if ( callback != null){
            // Success needs both a 2xx status and non-null data in the body; a 2xx reply without
            // data is reported like an HTTP error, with the HTTP status message.
            if(response.isSuccessful() && response.body().data != null){
                callback.onOrderDetailResult(response.body().data,"success");
            } else {
                callback.onOrderDetailResult(null,response.message());
            }
        }
    }

}
