/*
 * Implements AccountSdkInterface for AccountSdk's static delegate. Callback methods become
 * agent.execute calls that carry a method name and a result class. Synchronous methods call
 * AccountWrapper directly with BaseSdkAgent's context. init stores the context and config and
 * initialises AccountOperation once, through the agent. One agent is shared by all the callback
 * methods.
 */
package com.heytap.msp.sdk.agent;

import android.content.Context;

import com.heytap.msp.account.AccountWrapper;
import com.heytap.msp.account.bean.AccountCountry;
import com.heytap.msp.account.bean.AccountRequest;
import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.account.bean.UserName;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.account.AccountConfig;
import com.heytap.msp.sdk.account.AccountSdkInterface;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;

/**
 * Account Delegate
 */
public class AccountSdkDelegate implements AccountSdkInterface {
    /**
     * Created together with the delegate, so its mContext is whatever BaseSdkAgent held at that
     * moment, not the context later passed to init.
     */
    private AccountSdkAgent agent = new AccountSdkAgent();
    /**
     * Both fields stay null until init runs, and getConfig and getContext return null before then.
     */
    private AccountConfig config = null;
    private Context context = null;

    @Override
    public void init(Context context, AccountConfig config) {
        this.context = context;
        this.config = config;
        // config must not be null, since it is dereferenced here. Only isFromOp is passed on; the
        // other settings are just stored.
        agent.initAccountOperation(context, config.isFromOp);
    }

    @Override
    public AccountConfig getConfig() {
        return config;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void removeCallback(Callback cb) {
        // Removal goes through the shared BaseSdkAgent, where the agents register their callbacks.
        BaseSdkAgent.getInstance().removeBizCallback(cb);
    }

    @Override
    public void removeAllCallbacks() {
        BaseSdkAgent.getInstance().removeAllBizCallbacks();
    }

    @Override
    public void startAccountSettingsActivity() {
        // Passing a null response class and callback makes this fire-and-forget. The local path
        // ignores the response class anyway.
        agent.execute("startAccountSettingActivity", null, null, null);
    }

    @Override
    public void reqToken(AccountRequest request, Callback<BizResponse<UserEntity>> cb) {
        // Uses accountReqToken, which differs from AccountSdk.login's reqToken. It is still one of
        // the names that triggers the ssoid hook.
        agent.execute(request, "accountReqToken", Response.class, cb, UserEntity.class);
    }

    @Override
    public void reqReSignIn(Callback<BizResponse<UserEntity>> cb) {
        agent.execute("accountReqReSignIn", Response.class, cb, UserEntity.class);
    }

    @Override
    public void logout(Callback<BizResponse<Boolean>> cb) {
        // On the remote path, reqLogout falls back to a broadcast with a synthetic true result
        // when the app is absent.
        agent.execute("reqLogout", Response.class, cb, Boolean.class);
    }

    @Override
    public void logout() {
        // Same method name with no callback, so any result is dropped.
        agent.execute("reqLogout", null, null, null);
    }

    @Override
    public boolean isLogin() {
        // The synchronous reads use BaseSdkAgent's global context rather than the one stored by
        // init, and pass an empty string as the second argument.
        return (new AccountWrapper()).isLogin(BaseSdkAgent.getInstance().getContext(), "");
    }

    @Override
    public void isLogin(Callback<BizResponse<Boolean>> cb) {
        agent.execute("isLogin", Response.class, cb, Boolean.class);
    }

    @Override
    public String reqAccountCountry() {
        return (new AccountWrapper()).reqAccountCountry(BaseSdkAgent.getInstance().getContext());
    }

    @Override
    public void reqAccountCountry(Callback<BizResponse<AccountCountry>> cb) {
        agent.execute("reqAccountCountry", Response.class, cb, AccountCountry.class);
    }

    @Override
    public boolean isSupportAccountCountry() {
        return (new AccountWrapper()).isSupportAccountCountry(BaseSdkAgent.getInstance().getContext());
    }

    @Override
    public void isSupportAccountCountry(Callback<BizResponse<Boolean>> cb) {
        agent.execute("isSupportAccountCountry", Response.class, cb, Boolean.class);
    }

    @Override
    public void getSignInAccount(Callback<BizResponse<SignInAccount>> cb) {
        // The local method name is getSignIn, which is gated by authorization like the other
        // reads.
        agent.execute("getSignIn", Response.class, cb, SignInAccount.class);
    }

    @Override
    public AccountEntity getAccountEntity() {
        // The agent's hook calls this on a background thread to obtain the ssoid.
        return (new AccountWrapper()).getAccountEntity(BaseSdkAgent.getInstance().getContext(), "");
    }

    @Override
    public void getAccountEntity(Callback<BizResponse<AccountEntity>> cb) {
        agent.execute("getAccountEntity", Response.class, cb, AccountEntity.class);
    }

    @Override
    public void getAccountResult(Callback<BizResponse<AccountResult>> cb) {
        agent.execute("getAccountResult", Response.class, cb, AccountResult.class);
    }

    @Override
    public void getToken(Callback<BizResponse<AuthToken>> cb) {
        agent.execute("getToken", Response.class, cb, AuthToken.class);
    }

    @Override
    public void getUserName(Callback<BizResponse<UserName>> cb) {
        agent.execute("getUserName", Response.class, cb, UserName.class);
    }

    @Override
    public String getToken() {
        return (new AccountWrapper()).getToken(BaseSdkAgent.getInstance().getContext(), "");
    }

    @Override
    public AccountResult getAccountResult() {
        return (new AccountWrapper()).getAccountResult(BaseSdkAgent.getInstance().getContext(), "");
    }

    @Override
    public String getUserName() {
        return (new AccountWrapper()).getUserName(BaseSdkAgent.getInstance().getContext(), "");
    }
}
