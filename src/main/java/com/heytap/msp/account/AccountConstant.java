/*
 * Holds the account module's compile-time constants in nested interfaces: minimum module and app
 * versions, request status codes, a logout action string, account method names and the profile
 * authorization scope. Interface fields are implicitly public, static and final, so callers read
 * them as AccountConstant.Group.NAME without an instance.
 */
package com.heytap.msp.account;

public interface AccountConstant {

    public static final String OP_ACCOUNT_PACKAGE_NAME = "kge&gfmxd}{&ikkg}f|";
    public static final String HEYTAP_VIP_ACCOUNT_PACKAGE_NAME = "kge&`mq|ix&~ax";

    /**
     * Each minimum pairs a version name with an integer code, so a check can compare either the
     * readable string or the number.
     */
    interface SdkInfo {
        static final String MODULE_MIN_VERSION = "1.0.1";
        static final int MODULE_MIN_CODE = 1;
        static final String APP_MIN_VERSION = "1.5.0";
        static final int APP_MIN_CODE = 1050000;
        static final String BIZ_NO = "1000002";
    }

    /**
     * The three outcome codes share the prefix 3000100 and differ only in the last digit (1, 2 and
     * 4).
     */
    interface Status {
        static final int REQ_SUCCESS = 30001001;
        static final int REQ_FAILED = 30001002;
        static final int REQ_CANCEL = 30001004;
    }

    interface Receiver {
        static final String LOGOUT_ACTION = "com.heytap.msp.usercenter.account_logout";
    }

    /**
     * Values are the method names as strings; START_ACCOUNT_SETTINGS_ACTIVITY holds
     * startAccountSettingActivity with singular Setting, so match on the constant rather than
     * retyping the text.
     */
    interface MethodName {
        static final String ACCOUNT_REQ_TOKEN = "accountReqToken";
        static final String ACCOUNT_REQ_RE_SIGN_IN = "accountReqReSignIn";
        static final String REQ_SIGN_IN_ACCOUNT = "reqSignInAccount";
        static final String REQ_LOGOUT = "reqLogout";
        static final String REQ_ACCOUNT_COUNTRY = "reqAccountCountry";
        static final String REQ_TOKEN = "reqToken";
        static final String REQ_RE_SIGN_IN = "reqReSignIn";
        static final String GET_ACCOUNT_NAME = "getAccountName";
        static final String GET_USER_NAME = "getUserName";
        static final String GET_TOKEN = "getToken";
        static final String IS_LOGIN = "isLogin";
        static final String IS_SUPPORT_ACCOUNT_COUNTRY = "isSupportAccountCountry";
        static final String START_ACCOUNT_SETTINGS_ACTIVITY = "startAccountSettingActivity";
        static final String GET_ACCOUNT_INFO = "getAccountInfo";
        static final String GET_ACCOUNT_ENTITY = "getAccountEntity";
        static final String GET_SIGN_IN = "getSignIn";
        static final String GET_ACCOUNT_RESULT = "getAccountResult";
    }

    /**
     * account 授权认证相关
     */
    interface AuthScope {
        String AUTH_SCOPE_PROFILE = "profile"; // 获取基础用户信息
    }
}
