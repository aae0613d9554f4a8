package com.heytap.vip.sdk.mvvm.model.net.param;

import com.platform.usercenter.basic.annotation.Keep;

/**
 * Body of a request for the member operations offered to a device.
 */
@Keep
public class VipNewOperationInfoParam {
    final String deviceId;

    public VipNewOperationInfoParam(String deviceId) {
        this.deviceId = deviceId;
    }
}
