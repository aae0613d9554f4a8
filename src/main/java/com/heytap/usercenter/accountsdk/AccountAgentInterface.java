package com.heytap.usercenter.accountsdk;

import android.content.Context;
import android.os.Handler;

import com.heytap.service.accountsdk.IStatistics;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.tools.env.IEnvConstant;

/**
 * One way of reaching an account service. {@link AccountAgent} hands every call to the registered
 * one.
 */
public interface AccountAgentInterface {

    void init(Context context, IStatistics statistics, IEnvConstant envConstant);

    /** The token of the signed-in account, null when none is signed in. */
    String getToken(Context context, String appId);

    boolean hasUserCenterApp(Context context);

    boolean isLogin(Context context, String appId);

    /** Asks for the token, showing the sign-in ui when needed; the answer goes to the handler. */
    void reqToken(Context context, Handler handler, String appId);

    /** Asks the user to sign in again; the answer goes to the handler. */
    void reqReSignin(Context context, Handler handler, String appId);

    void reqLogout(Context context, String appId);

    void reqSignInAccount(Context context, String appId, AccountNameTask.onReqAccountCallback<SignInAccount> callback);

    void getSignInAccount(Context context, String appId, AccountNameTask.onReqAccountCallback<SignInAccount> callback);

    /** Delivers a late answer to the handler of the pending request. */
    void sendSingleReqMessage(UserEntity user);

    String reqAccountCountry(Context context);

    void startAccountSettingActivity(Context context, String appId);

    AccountResult getAccountResult(Context context, String appId);

    String getUserName(Context context, String appId);

    boolean isSupportAccountCountry(Context context);

    boolean isVersionUpV320(Context context);

    String getAccountName(Context context, String appId);

    AccountEntity getAccountEntity(Context context, String appId);
}
