package com.heytap.vip.sdk.mvvm.model.data;

/**
 * What a VIP account request reports: the login state, the result code with its message, and
 * for a signed-in account its token, device and member info.
 */
public class VIPAccount {
    public boolean isLogin;
    public String resultCode;
    public String resultMsg;
    public String token;
    public String deviceId;
    public VIPInfo vipInfo;
}
