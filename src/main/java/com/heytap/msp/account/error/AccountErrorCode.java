/*
 * Account-module error codes in the 21001–21007 range; extending BaseErrorCode exposes these
 * together with the shared base constants through one interface.
 */
package com.heytap.msp.account.error;

import com.heytap.msp.result.BaseErrorCode;

public interface AccountErrorCode extends BaseErrorCode {
    /** 返回response异常 **/
    int ERROR_ACCOUNT_RESPONSE_INCORRECT = 21001;
    /** 登录异常，未知错误 **/
    int ERROR_ACCOUNT_LOGIN_FAIL = 21002;
    /** token刷新失败，未知错误  **/
    int ERROR_ACCOUNT_TOKEN_REFRESH_FAIL = 21003;
    /** 取消token刷新 **/
    int ERROR_ACCOUNT_CANCEL_TOKEN_REFRESH = 21004;
    /** 获取用户信息错误 **/
    int ERROR_ACCOUNT_GET_USER_INFO_FAIL = 21005;
    /** 获取token为null **/
    int ERROR_ACCOUNT_TOKEN_IS_NULL = 21006;
    /** 返回数据为null **/
    int ERROR_ACCOUNT_RESPONSE_IS_NULL = 21007;
}
