package com.heytap.vip.sdk.mvvm.model.net.param;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * Body of a VIP info request of the second version, which needs only the account token.
 */
@Keep
public class VipInfoParam2 {
    final String token;

    public VipInfoParam2(String token) {
        this.token = token;
    }
}
