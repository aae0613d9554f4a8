package com.heytap.msp.sdk;

import android.content.Context;

import com.heytap.msp.account.bean.AccountCountry;
import com.heytap.msp.account.bean.AccountRequest;
import com.heytap.msp.account.bean.AccountResponse;
import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.account.bean.UserName;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.account.AccountConfig;
import com.heytap.msp.sdk.account.AccountSdkInterface;
import com.heytap.msp.sdk.agent.AccountSdkAgent;
import com.heytap.msp.sdk.agent.AccountSdkDelegate;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.msp.sdk.base.common.util.AppUtils;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;

/**
 * Account operation
 */
public class AccountSdk {

    /**
     * A single delegate serves every static method, so the context and config given to init are
     * process-wide and a later init replaces them.
     */
    private static AccountSdkInterface mDelegate = new AccountSdkDelegate();

    /**
     * login account
     *
     * @param request
     * @param context
     * @param cb
     */
    public static void login(AccountRequest request, Context context, Callback<BizResponse<AccountResponse>> cb) {
        // Each call builds a new agent. Its constructor hands the shared hook callback to
        // BaseSdkAgent, which refreshes the cached SSO id after a successful token request.
        new AccountSdkAgent(context).execute(request, "reqToken", Response.class, cb, AccountResponse.class);
    }

    /**
     * login account,自带context
     */
    public static void login(Context context, Callback<BizResponse<AccountResponse>> cb) {
        // No request object is passed, so the method name alone selects the operation.
        new AccountSdkAgent(context).execute("reqToken", Response.class, cb, AccountResponse.class);
    }

    /**
     * login account,增加request请求
     *
     * @param request
     * @param cb
     */
    public static void login(AccountRequest request, Callback<BizResponse<AccountResponse>> cb) {
        // Without a context argument the agent takes the context held by BaseSdkAgent, so that
        // context must be set before this runs.
        new AccountSdkAgent().execute(request, "reqToken", Response.class, cb, AccountResponse.class);
    }

    /**
     * login account, use default request
     *
     * @param cb
     */
    public static void login(Callback<BizResponse<AccountResponse>> cb) {
        new AccountSdkAgent().execute("reqToken", Response.class, cb, AccountResponse.class);
    }

    /**
     * start Domestic Account activity
     */
    public static void startAccountSettingsActivity() {
        mDelegate.startAccountSettingsActivity();
    }

    /**
     * get Domestic Account entityData
     *
     * @param cb
     */
    public static void getAccountInfo(Callback<BizResponse<BasicUserInfo>> cb) {
        new AccountSdkAgent().execute("getAccountInfo", Response.class, cb, BasicUserInfo.class);
    }

    /**
     * get user SSOID
     *
     * @param cb
     */
    public static void getToken(Callback<BizResponse<AuthToken>> cb) {
        // "getToken" is one of the three methods the hook callback watches, so success here also
        // schedules an SSO id refresh.
        new AccountSdkAgent().execute("getToken", Response.class, cb, AuthToken.class);
    }

    /**
     * get user Entity Info
     *
     * @param cb
     */
    public static void getAccountEntity(Callback<BizResponse<AccountEntity>> cb) {
        mDelegate.getAccountEntity(cb);
    }

    /**
     * get user Entity Info，同步
     */
    public static AccountEntity getAccountEntity() {
        return mDelegate.getAccountEntity();
    }

    /**
     * get account info
     *
     * @param cb
     */
    public static void getAccountResult(Callback<BizResponse<AccountResult>> cb) {
        mDelegate.getAccountResult(cb);
    }

    /**
     * get account info
     */
    public static AccountResult getAccountResult() {
        return mDelegate.getAccountResult();
    }

    /**
     * get userName
     *
     * @param cb
     */
    @Deprecated
    public static void getUserName(Callback<BizResponse<UserName>> cb) {
        // The synchronous overload returns the name as a String instead of a UserName wrapper.
        mDelegate.getUserName(cb);
    }

    /**
     * get userName
     */
    public static String getUserName() {
        return mDelegate.getUserName();
    }

    /**
     * get SignInAccount information
     *
     * @param cb
     */
    public static void getSignInAccount(Callback<BizResponse<SignInAccount>> cb) {
        mDelegate.getSignInAccount(cb);
    }

    /**
     * whether supports access to heytap countrys
     *
     * @param cb
     */
    public static void isSupportAccountCountry(Callback<BizResponse<Boolean>> cb) {
        mDelegate.isSupportAccountCountry(cb);
    }

    /**
     * get user country code
     */
    public static String reqAccountCountry() {
        return mDelegate.reqAccountCountry();
    }

    /**
     * get user country code
     *
     * @param cb
     */
    public static void reqAccountCountry(Callback<BizResponse<AccountCountry>> cb) {
        // The synchronous overload reads through the delegate's wrapper call, while this one sends
        // "reqAccountCountry" through a new agent.
        new AccountSdkAgent().execute("reqAccountCountry", Response.class, cb, AccountCountry.class);
    }

    /**
     * get SSOID，同步
     */
    public static String getToken() {
        return mDelegate.getToken();
    }

    /**
     * whether current HT account has logined
     */
    public static boolean isLogin() {
        return mDelegate.isLogin();
    }


    /**
     * whether current HT account has logined
     *
     * @param cb
     */
    public static void isLogin(Callback<BizResponse<Boolean>> cb) {
        mDelegate.isLogin(cb);
    }

    /**
     * 返回appPackageName：如果是内置app的形式，返回马甲包名；如果不是内置app的形式，返回原始包名
     */
    public static String getAppPackageName() {
        // In built-in app mode the package is fixed. Otherwise the lookup keeps its previous value
        // when none of its candidates is installed.
        AccountSdkAgent agent = new AccountSdkAgent();
        if (agent.shouldUseApp()) {
            return "com.heytap.htms";
        } else {
            return agent.getOriginAppPackage();
        }
    }

    /**
     * whether have to update
     */
    public static boolean hasUpgrade() {
        AccountSdkAgent agent = new AccountSdkAgent();
        if (agent.shouldUseApp()) {
            // An upgrade is reported only in built-in app mode and only when the installed version
            // code is below getAppMinCode(), 1050000. In all other cases this returns false.
            if (agent.getAppMinCode() > AppUtils.getMspAppVersionCode(BaseSdkAgent.getInstance().getContext())) {
                return true;
            }
        }
        return false;
    }

    /**
     * logout
     */
    public static void logout() {
        mDelegate.logout();
    }

    /**
     * logout
     */
    public static void logout(Callback<BizResponse<Boolean>> cb) {
        mDelegate.logout(cb);
    }

    /**
     * request refresh token
     *
     * @param cb
     */
    public static void refreshToken(Callback<BizResponse<AccountResponse>> cb) {
        // "reqReSignIn" is not among the hook callback's methods, so a refresh here does not
        // update the cached SSO id.
        new AccountSdkAgent().execute("reqReSignIn", Response.class, cb, AccountResponse.class);
    }

    /**
     * refresh user token
     *
     * @param cb
     */
    public static void reqReSignIn(Callback<BizResponse<UserEntity>> cb) {
        mDelegate.reqReSignIn(cb);
    }

    /**
     * new get SSOID
     *
     * @param request 请求参数
     * @param cb      回调
     */
    public static void reqToken(AccountRequest request, Callback<BizResponse<UserEntity>> cb) {
        mDelegate.reqToken(request, cb);
    }

    /**
     * init account operation
     *
     * @param config
     */
    public static void init(Context context, AccountConfig config) {
        mDelegate.init(context, config);
    }

    /**
     * init account operation
     */
    public static void init(Context context, boolean isFromOp) {
        // Only isFromOp is set. The other fields keep Java defaults: false, null and 0.
        AccountConfig config = new AccountConfig.Builder().setFromOp(isFromOp).build();
        mDelegate.init(context, config);
    }

    public static void removeCallback(Callback cb) {
        mDelegate.removeCallback(cb);
    }

    public static void removeAllCallbacks() {
        mDelegate.removeAllCallbacks();
    }


}
