package com.heytap.usercenter.accountsdk.model;

/**
 * Answer of a sign-in query: whether an account is signed in, its token and profile, and the
 * result code with its message.
 */
public class SignInAccount {

    public boolean isLogin;
    public String token;
    public String deviceId;
    public BasicUserInfo userInfo;
    public String resultCode;
    public String resultMsg;
}
