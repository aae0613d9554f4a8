package com.heytap.vip.sdk.mvvm.model.net.param;

import android.content.Context;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * Body of a VIP info request: the account token and the app that asks.
 */
@Keep
public class VipInfoParam {
    final String token;
    final String packageName;

    public VipInfoParam(Context context, String token) {
        this.token = token;
        this.packageName = context.getPackageName();
    }
}
