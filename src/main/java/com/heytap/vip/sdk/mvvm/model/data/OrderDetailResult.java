package com.heytap.vip.sdk.mvvm.model.data;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * The detail of one VIP order, handed to the caller as the server sent it.
 */
@Keep
public class OrderDetailResult {
}
