package com.heytap.vip.sdk.mvvm.model.net.param;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * Body of a request for what a channel shows: its privileges or its prompt dialog.
 */
@Keep
public class VipReachMessageParam {
    final String token;
    final String channelId;

    /**
     * @param token null when no account is signed in
     */
    public VipReachMessageParam(String token, String channelId) {
        this.token = token;
        this.channelId = channelId;
    }
}
