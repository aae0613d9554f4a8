/*
 * Lists account login outcomes, each pairing a Chinese user-facing message with a numeric code.
 * SUCCESS has an empty message and code 0. The guest-login failure uses -1, outside the 998–1006
 * range of the others.
 */
package com.nearme.play.sdk;

public enum AccountErrCode {
    //成功错误码
    SUCCESS("", 0),
    //取消登录错误码
    FAIL_USER_CANCEL("用户取消登录", 998),
    //获取用户信息失败
    FAIL_GET_USER_INFO_FAIL("请求会员信息失败", 999),
    //网络异常错误码
    FAIL_NET_ERROR("网络异常", 1000),
    //Token失效
    FAIL_TOKEN_INVALID("Token失效", 1006),

    //游客登录失败
    GUEST_FAIL_DEFAULT("游客登录异常，请稍后再试", -1);

    private String errMsg;
    private int errCode;

    AccountErrCode(String errmsg, int errCode) {
        errMsg = errmsg;
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

}
