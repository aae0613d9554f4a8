package com.heytap.usercenter.accountsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.tools.env.EnvConstantManager;

/**
 * Entry point of the account SDK. Every call goes to the {@link AccountAgentInterface} that was
 * registered. The user-center app and its sign-in service are not part of this build: with no
 * agent registered, every call gets the not-signed-in answer (no token, no account, the sign-in
 * requests end with "no user center").
 */
public final class AccountAgent {

    private static final int RESULT_NO_ACCOUNT = 30003042;
    private static final int RESULT_NO_USER_CENTER = 30003043;

    private static AccountAgentInterface sAgent;

    private AccountAgent() {
    }

    public static void register(Context context, AccountAgentInterface agent) {
        sAgent = agent;
        agent.init(context, null, EnvConstantManager.getInstance());
    }

    public static String getToken(Context context, String appId) {
        return sAgent == null ? null : sAgent.getToken(context, appId);
    }

    public static boolean isLogin(Context context, String appId) {
        return sAgent != null && sAgent.isLogin(context, appId);
    }

    public static void reqToken(Context context, Handler handler, String appId) {
        if (sAgent != null) {
            sAgent.reqToken(context, handler, appId);
        } else {
            sendNoUserCenter(handler);
        }
    }

    public static void reqReSignin(Context context, Handler handler, String appId) {
        if (sAgent != null) {
            sAgent.reqReSignin(context, handler, appId);
        } else {
            sendNoUserCenter(handler);
        }
    }

    public static void reqSignInAccount(Context context, String appId, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (sAgent != null) {
            sAgent.reqSignInAccount(context, appId, callback);
        } else {
            finishNotSignedIn(callback, "1002");
        }
    }

    public static void getSignInAccount(Context context, String appId, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (sAgent != null) {
            sAgent.getSignInAccount(context, appId, callback);
        } else {
            finishNotSignedIn(callback, "1001");
        }
    }

    public static AccountResult getAccountResult(Context context, String appId) {
        if (sAgent != null) {
            return sAgent.getAccountResult(context, appId);
        }
        AccountResult accountResult = new AccountResult();
        accountResult.setCanJump2Bind(false);
        accountResult.setResultCode(RESULT_NO_ACCOUNT);
        accountResult.setResultMsg("usercenter has none account");
        return accountResult;
    }

    /**
     * Asks the account app to sign the account out; with no agent nobody is signed in.
     */
    public static void reqLogout(Context context, String appId) {
        if (sAgent != null) {
            sAgent.reqLogout(context, appId);
        }
    }

    /**
     * Opens the account app's settings; with no agent there is none to open.
     */
    public static void startAccountSettingActivity(Context context, String appId) {
        if (sAgent != null) {
            sAgent.startAccountSettingActivity(context, appId);
        }
    }

    /** The country of the signed-in account, null when no agent can tell it. */
    public static String reqAccountCountry(Context context) {
        return sAgent == null ? null : sAgent.reqAccountCountry(context);
    }

    public static boolean isSupportAccountCountry(Context context) {
        return sAgent != null && sAgent.isSupportAccountCountry(context);
    }

    public static AccountEntity getAccountEntity(Context context, String appId) {
        return sAgent == null ? null : sAgent.getAccountEntity(context, appId);
    }

    private static void sendNoUserCenter(Handler handler) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = new UserEntity(RESULT_NO_USER_CENTER, "usercenter is not exist!", "", "");
            handler.sendMessage(message);
        }
    }

    private static void finishNotSignedIn(AccountNameTask.onReqAccountCallback<SignInAccount> callback, String resultCode) {
        if (callback == null) {
            return;
        }
        callback.onReqStart();
        callback.onReqLoading();
        SignInAccount account = new SignInAccount();
        account.isLogin = false;
        account.resultCode = resultCode;
        account.resultMsg = StatusCodeUtil.matchResultMsg(resultCode);
        callback.onReqFinish(account);
    }
}
