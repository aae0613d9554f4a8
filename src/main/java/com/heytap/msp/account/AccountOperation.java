/*
 * Static entry points that call the account SDK with the app's own package name and answer through
 * answer or answerFail. Lookups such as getToken and getUserName answer before returning. Token
 * and re-sign-in calls answer later on the main thread through a Handler, sign-in lookups answer
 * through an SDK callback, and sign-out answers through a logout receiver. INIT_FLAG makes only
 * the first init call do anything, whatever its arguments.
 */
package com.heytap.msp.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.msp.account.bean.AccountResponse;
import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.account.bean.UserName;
import com.heytap.msp.account.error.AccountErrorCode;
import com.heytap.msp.account.receiver.AccountLogoutReceiver;
import com.heytap.msp.account.receiver.LogoutReceiverRegistrar;
import com.heytap.msp.bean.Request;
import com.heytap.msp.bean.Response;
import com.heytap.msp.sdk.base.BaseSdkAgent;
import com.heytap.msp.sdk.base.common.util.JsonUtil;
import com.heytap.opnearmesdk.OPAccountAgentWrapper;
import com.heytap.opnearmesdk.OPUtils;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The local path of the account calls, for when the MSP app is absent: each call asks the
 * account SDK ({@link AccountAgent}) and answers the request with the result as JSON data, or
 * with an account error code.
 */
public final class AccountOperation {

    /** Result code of a token answer that carries a signed-in account. */
    private static final int RESULT_SUCCESS = 30001001;

    /**
     * Handed out by getInitFlag, so other code can see or change whether init has already run.
     */
    private static final AtomicBoolean INIT_FLAG = new AtomicBoolean(false);

    private AccountOperation() {
    }

    public static AtomicBoolean getInitFlag() {
        return INIT_FLAG;
    }

    /**
     * Sets up the account SDK once; an app started from the other vendor's system reads that
     * vendor's account.
     */
    public static void init(Context context, boolean isFromOp) {
        // compareAndSet runs first and flips the flag even when the vendor checks fail. For
        // example, init(ctx, false) followed by init(ctx, true) registers no wrapper at all.
        if (INIT_FLAG.compareAndSet(false, true) && isFromOp && OPUtils.isOPOS(context)) {
            AccountAgent.register(context, new OPAccountAgentWrapper());
        }
    }

    public static void reqToken(Context context, Request request) {
        // The false flag makes the answer an AccountResponse with name and token, while
        // accountReqToken passes true to send the whole user entity.
        AccountAgent.reqToken(context, userHandler(request, false), context.getPackageName());
    }

    public static void accountReqToken(Context context, Request request) {
        AccountAgent.reqToken(context, userHandler(request, true), context.getPackageName());
    }

    public static void reqReSignIn(Context context, Request request) {
        // Uses the same split as the token calls: this one answers with name and token, and
        // accountReqReSignIn answers with the user entity.
        AccountAgent.reqReSignin(context, userHandler(request, false), context.getPackageName());
    }

    public static void accountReqReSignIn(Context context, Request request) {
        AccountAgent.reqReSignin(context, userHandler(request, true), context.getPackageName());
    }

    public static void getToken(Context context, Request request) {
        String token = AccountAgent.getToken(context, context.getPackageName());
        // A null token and an empty one both count as no signed-in account. That case gets an
        // error code instead of an AuthToken that wraps an empty string.
        if (TextUtils.isEmpty(token)) {
            answerFail(request, AccountErrorCode.ERROR_ACCOUNT_TOKEN_IS_NULL, "no account signed in");
        } else {
            answer(request, new AuthToken(token));
        }
    }

    public static void getSignIn(Context context, Request request) {
        // The false flag sends the whole SignInAccount, while getAccountInfo passes true to send
        // only its userInfo.
        AccountAgent.getSignInAccount(context, context.getPackageName(), signInCallback(request, false));
    }

    public static void getAccountInfo(Context context, Request request) {
        AccountAgent.getSignInAccount(context, context.getPackageName(), signInCallback(request, true));
    }

    public static void getUserName(Context context, Request request) {
        AccountEntity entity = AccountAgent.getAccountEntity(context, context.getPackageName());
        // A null entity is read as no signed-in account. Otherwise only the account name is sent,
        // wrapped in UserName.
        if (entity == null) {
            answerFail(request, AccountErrorCode.ERROR_ACCOUNT_GET_USER_INFO_FAIL, "no account signed in");
        } else {
            answer(request, new UserName(entity.accountName));
        }
    }

    public static void getAccountEntity(Context context, Request request) {
        // Does the same lookup as getUserName, but the whole entity is serialized as the answer.
        AccountEntity entity = AccountAgent.getAccountEntity(context, context.getPackageName());
        if (entity == null) {
            answerFail(request, AccountErrorCode.ERROR_ACCOUNT_GET_USER_INFO_FAIL, "no account signed in");
        } else {
            answer(request, entity);
        }
    }

    public static void getAccountResult(Context context, Request request) {
        // Whatever the SDK returns is sent as a success answer, with no check on it.
        answer(request, AccountAgent.getAccountResult(context, context.getPackageName()));
    }

    /**
     * The account SDK reads no account country, so the answer is no.
     */
    public static void isSupportAccountCountry(Context context, Request request) {
        answer(request, Boolean.FALSE);
    }

    /**
     * The account SDK reads no account country, so the call fails.
     */
    public static void reqAccountCountry(Context context, Request request) {
        answerFail(request, AccountErrorCode.ERROR_ACCOUNT_GET_USER_INFO_FAIL, "account country not supported");
    }

    public static void isLogin(Context context, Request request) {
        answer(request, AccountAgent.isLogin(context, context.getPackageName()));
    }

    /**
     * Signs out: without a signed-in account that is done at once; otherwise the answer comes when
     * the user center reports the sign-out.
     */
    public static void reqLogout(Context context, Request request) {
        // Without a sign-in, the logout counts as done at once and no receiver is registered, so
        // nothing is left waiting.
        if (!AccountAgent.isLogin(context, context.getPackageName())) {
            answer(request, Boolean.TRUE);
            return;
        }
        // The receiver keeps the request so it can answer it when the sign-out is reported. It is
        // registered on the application context before reqLogout is sent, so it outlives the
        // passed context and is already listening.
        AccountLogoutReceiver receiver = new AccountLogoutReceiver();
        receiver.setRequest(request);
        LogoutReceiverRegistrar.registerLogoutReceiver(context.getApplicationContext(), receiver);
        AccountAgent.reqLogout(context, context.getPackageName());
    }

    public static void startAccountSettingActivity(Context context) {
        AccountAgent.startAccountSettingActivity(context, context.getPackageName());
    }

    /**
     * Turns the account SDK's answer message into the request's answer: the user entity itself,
     * or the name and token.
     */
    private static Handler userHandler(Request request, boolean asUserEntity) {
        // The Handler is bound to the main looper, so handleMessage runs on the main thread
        // whichever thread the SDK posts from. Each message it gets produces one answer.
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A null message object, or any result code other than RESULT_SUCCESS, becomes a
                // login failure that carries the SDK's own result message, or "no answer" when
                // nothing came.
                UserEntity user = (UserEntity) msg.obj;
                if (user == null || user.getResult() != RESULT_SUCCESS) {
                    answerFail(request, AccountErrorCode.ERROR_ACCOUNT_LOGIN_FAIL,
                            user == null ? "no answer" : user.getResultMsg());
                } else if (asUserEntity) {
                    answer(request, user);
                } else {
                    answer(request, new AccountResponse(user.getUsername(), user.getAuthToken()));
                }
            }
        };
    }

    /**
     * Only onReqFinish answers; the start and loading steps do nothing. An account that is null or
     * not signed in fails with the login error.
     */
    private static AccountNameTask.onReqAccountCallback<SignInAccount> signInCallback(Request request, boolean userInfoOnly) {
        return new AccountNameTask.onReqAccountCallback<SignInAccount>() {
            @Override
            public void onReqStart() {
            }

            @Override
            public void onReqLoading() {
            }

            @Override
            public void onReqFinish(SignInAccount account) {
                if (account == null || !account.isLogin) {
                    answerFail(request, AccountErrorCode.ERROR_ACCOUNT_LOGIN_FAIL,
                            account == null ? "no answer" : account.resultMsg);
                } else if (userInfoOnly) {
                    answer(request, account.userInfo);
                } else {
                    answer(request, account);
                }
            }
        };
    }

    /**
     * Every success answer has code 0, message "success" and data turned into JSON text by
     * JsonUtil. It is handed to BaseSdkAgent's inner callback together with the request it
     * answers.
     */
    private static void answer(Request request, Object data) {
        Response response = new Response();
        response.setCode(0);
        response.setMessage("success");
        response.setData(JsonUtil.beanToJson(data));
        BaseSdkAgent.getInstance().notifyInnerCallback(request, response);
    }

    /**
     * A failure answer carries the given code and message, and its data stays null. Unlike answer,
     * this method is public.
     */
    public static void answerFail(Request request, int code, String message) {
        Response response = new Response();
        response.setCode(code);
        response.setMessage(message);
        BaseSdkAgent.getInstance().notifyInnerCallback(request, response);
    }
}
