/*
 * Declares the account operations of the MSP SDK. Several queries come in pairs: one form returns
 * the value directly, and the other hands it to a Callback wrapped in a BizResponse. init takes a
 * Context and an AccountConfig, the same types that getContext and getConfig return.
 */
package com.heytap.msp.sdk.account;

import android.content.Context;

import com.heytap.msp.account.bean.AccountCountry;
import com.heytap.msp.account.bean.AccountRequest;
import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.account.bean.UserName;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;

/**
 * The account operations of the MSP SDK. Methods that take a callback answer through it; the
 * others return the value itself.
 */
public interface AccountSdkInterface {

    void init(Context context, AccountConfig config);

    AccountConfig getConfig();

    Context getContext();

    void removeCallback(Callback cb);

    void removeAllCallbacks();

    void startAccountSettingsActivity();

    /**
     * Answers with the signed-in UserEntity inside a BizResponse, built from the given
     * AccountRequest.
     */
    void reqToken(AccountRequest request, Callback<BizResponse<UserEntity>> cb);

    void reqReSignIn(Callback<BizResponse<UserEntity>> cb);

    void logout(Callback<BizResponse<Boolean>> cb);

    /**
     * Unlike logout(Callback), which answers with a BizResponse of Boolean, this form tells the
     * caller nothing.
     */
    void logout();

    boolean isLogin();

    void isLogin(Callback<BizResponse<Boolean>> cb);

    /**
     * Returns the country as a String, whereas the callback form hands over an AccountCountry
     * object.
     */
    String reqAccountCountry();

    void reqAccountCountry(Callback<BizResponse<AccountCountry>> cb);

    boolean isSupportAccountCountry();

    void isSupportAccountCountry(Callback<BizResponse<Boolean>> cb);

    void getSignInAccount(Callback<BizResponse<SignInAccount>> cb);

    AccountEntity getAccountEntity();

    void getAccountEntity(Callback<BizResponse<AccountEntity>> cb);

    void getAccountResult(Callback<BizResponse<AccountResult>> cb);

    void getToken(Callback<BizResponse<AuthToken>> cb);

    void getUserName(Callback<BizResponse<UserName>> cb);

    /**
     * Returns the token as a String, while getToken(Callback) hands over an AuthToken.
     */
    String getToken();

    AccountResult getAccountResult();

    String getUserName();
}
