package com.heytap.vip.sdk.mvvm.model.net.param;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * Body of a request for the URL of a member page of the given type.
 */
@Keep
public class QueryBusinessUrlParam {
    final String token;
    final String pageUrlType;

    public QueryBusinessUrlParam(String token, String pageUrlType) {
        this.token = token;
        this.pageUrlType = pageUrlType;
    }
}
