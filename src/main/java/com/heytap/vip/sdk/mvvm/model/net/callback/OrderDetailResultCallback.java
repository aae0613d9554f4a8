package com.heytap.vip.sdk.mvvm.model.net.callback;

import com.heytap.vip.sdk.mvvm.model.data.OrderDetailResult;

/**
 * Hears an order detail request: the detail with "success", or null with the reason.
 */
public interface OrderDetailResultCallback {

    void onOrderDetailResult(OrderDetailResult result, String message);
}
