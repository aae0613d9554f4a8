package com.heytap.vip.sdk.mvvm.model.net.callback;

import com.heytap.vip.sdk.mvvm.model.data.VIPAccount;

/**
 * Hears the VIP account that a request or the cache gave.
 */
public interface BaseVipCallback {

    void onAccountResult(VIPAccount account);
}
