package com.heytap.vip.sdk.mvvm.model.net.param;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * Body of a request for what the VIP card shows besides the account.
 */
@Keep
public class VipCardOperatinParam {
    final String cardId;

    public VipCardOperatinParam(String cardId) {
        this.cardId = cardId;
    }
}
