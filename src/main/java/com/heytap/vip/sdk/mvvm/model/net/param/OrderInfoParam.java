/*
 * Carries the account token and order id of an order detail request, both fixed at construction.
 */
package com.heytap.vip.sdk.mvvm.model.net.param;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * Body of an order detail request.
 */
@Keep
public class OrderInfoParam {
    final String token;
    final String orderId;

    public OrderInfoParam(String token, String orderId) {
        this.token = token;
        this.orderId = orderId;
    }
}
