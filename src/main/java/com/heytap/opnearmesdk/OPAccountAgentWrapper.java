/*
 * Implements AccountAgentInterface by delegating to a separately installed account package through
 * AccountManager, OPAccountProviderHelper and explicit activity launches. The package's version
 * code is read once into the static mVersionCode: 350 or higher is needed for token and sign-in
 * requests, and 480 or higher selects the other user center screen and name lookup. Login state is
 * inferred from whether the provider returns a token. Asynchronous requests store the caller's
 * Handler in mLocalReqHandlerRef; results arrive later from an OPAccountTask or an AccountManager
 * callback and are posted to that handler once, after which the reference is cleared.
 */
package com.heytap.opnearmesdk;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.heytap.service.accountsdk.IStatistics;
import com.heytap.usercenter.accountsdk.AccountAgentInterface;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.http.UCDataRepository;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.tools.env.IEnvConstant;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.Executors;

public class OPAccountAgentWrapper implements AccountAgentInterface {

    /**
     * Cached version code of the account package; -1 means not read yet or not installed, and in
     * that case every check repeats the package lookup. Static, so all instances share it.
     */
    private static int mVersionCode = -1;

    private SignInAccount mSignInAccount;
    /**
     * Handler of the pending reqToken or reqReSignin call; a newer request overwrites it, and
     * sendUserMessage clears it after one delivery.
     */
    private Handler mLocalReqHandlerRef;

    /**
     * Has no body, so the statistics service and environment passed in are not kept.
     */
    @Override
    public void init(Context context, IStatistics service, IEnvConstant env) {
    }

    @Override
    public String getToken(Context context, String appId) {
        checkContextNotNull(context);
        // Passes a null handler, so a too-low version makes this return null without posting any
        // message.
        if (!isSupportHeyTap(context, null)) {
            return null;
        }

        if (!isLogin(context, appId)) {
            return null;
        }

        return OPAccountProviderHelper.getTokenForProvider(context, appId);
    }

    @Override
    public boolean hasUserCenterApp(Context context) {
        checkContextNotNull(context);
        return OPUtils.isOPOS(context);
    }

    @Override
    public boolean isLogin(Context context, String appId) {
        checkContextNotNull(context);
        // Any non-null token, even an empty one, counts as logged in.
        return OPAccountProviderHelper.getTokenForProvider(context,appId) != null;
    }

    /**
     * req the token (different from {@link #getToken(Context, String)}, if not logged in,
     * ui will show to let user log in)
     *
     * @param context
     * @param handler handler to receive the msg object(token), could be null
     */
    @Override
    public void reqToken(final Context context, final Handler handler, final String appId) {
        checkContextNotNull(context);
        // keep the handler to deliver the later result message
        mLocalReqHandlerRef = handler;
        // Below version 350 the handler receives result 30003044 and the request stops here.
        if (!isSupportHeyTap(context, handler)) {
            return;
        }

        // Already logged in: username and token are fetched in the background and posted to the
        // stored handler, with no screen shown.
        if (isLogin(context, appId)) {
            getAccountResult(context);
            return;
        }
        // Not logged in: AccountManager is asked to add an account of the package's type, and the
        // callback inspects the result Bundle.
        OPAccountHelper.callAddAccount(context, new AccountManagerCallback<Bundle>() {

            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    // When visibility is 1 the account result is fetched; extra_activity_action is
                    // still read afterwards and may open a screen, so both can happen for one
                    // request.
                    if (future.getResult().getInt("visibility") == 1) {
                        getAccountResult(context);
                    }
                    String action = future.getResult().getString("extra_activity_action");
                    handleActivityAction(action, context, appId);
                } catch (OperationCanceledException e) {
                    // Cancellation, I/O and authenticator errors are only printed, so the handler
                    // gets no message on those paths.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    // A screen that cannot be launched by handleActivityAction is reported to the
                    // caller's handler as result 30003043.
                    sendUserMessage(handler, new UserEntity(30003043, "usercenter is not exist!", "", ""));
                }
            }

        });
    }

    /**
     * Turns the OPAccountTask outcome into a UserEntity: success carries 30001001 with the
     * bundle's username and oplustoken, failure carries 30001002. Both go through
     * sendSingleReqMessage, so they reach whichever handler is stored when the task finishes.
     */
    private void getAccountResult(final Context context) {
        getAccountInfo(context, new OPAccountTask.OnTaskFinishedListener() {
            @Override
            public void onTaskSuccessfully(Bundle account) {
                String userName = account.getString("username");
                String oplustoken = account.getString("oplustoken");
                UserEntity userEntity = new UserEntity();
                userEntity.setResult(30001001);
                userEntity.setResultMsg("success");
                userEntity.setUsername(userName);
                userEntity.setAuthToken(oplustoken);
                sendSingleReqMessage(userEntity);
            }

            @Override
            public void onTaskFailed() {
                UserEntity userEntity = new UserEntity();
                userEntity.setResult(30001002);
                userEntity.setResultMsg("get account info failed");
                sendSingleReqMessage(userEntity);
            }
        });
    }

    @Override
    public void reqReSignin(final Context context, final Handler handler, final String appId) {
        // Follows the same flow as reqToken, except that a logged-in user is sent to the auth
        // screen instead of having the token fetched, and no message is posted on that path.
        checkContextNotNull(context);
        // keep the handler to deliver the later result message
        mLocalReqHandlerRef = handler;
        if (!isSupportHeyTap(context, handler)) {
            return;
        }

        if (isLogin(context, appId)) {
            OPAccountHelper.startAuthActivity(context, appId);
            return;
        }
        OPAccountHelper.callAddAccount(context, new AccountManagerCallback<Bundle>() {

            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                try {
                    if (future.getResult().getInt("visibility") == 1) {
                        getAccountResult(context);
                    }
                    String action = future.getResult().getString("extra_activity_action");
                    handleActivityAction(action, context, appId);
                } catch (OperationCanceledException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                } catch (ActivityNotFoundException e) {
                    sendUserMessage(handler, new UserEntity(30003043, "usercenter is not exist!", "", ""));
                }
            }

        });
    }

    @Override
    public void reqLogout(Context context, String appId) {
        // Delegates to startAccountSettingActivity with an empty appId; the given appId is not
        // used.
        startAccountSettingActivity(context, "");
    }

    @Override
    public void reqSignInAccount(final Context context, final String appId, final AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        // Both start hooks fire before any work, so the caller sees loading even when the request
        // ends at once.
        if (callback != null) {
            callback.onReqStart();
            callback.onReqLoading();
        }
        // The inline handler turns a 30001001 message into an account info request using its
        // token; any other message, including one with a null obj, ends with a not-logged-in
        // SignInAccount coded 1002.
        reqReSignin(context, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                UserEntity user = (UserEntity) msg.obj;
                if (user != null && 30001001 == user.getResult()) {
                    UCDataRepository.reqAccountInfo(context, user.getAuthToken(), null, appId, callback);

                } else {
                    if (callback != null) {
                        mSignInAccount = new SignInAccount();
                        mSignInAccount.isLogin = false;
                        mSignInAccount.resultCode = "1002";
                        mSignInAccount.resultMsg = OPStatusCodeUtil.matchResultMsg("1002");
                        callback.onReqFinish(mSignInAccount);
                    }
                }
            }
        }, appId);
    }

    @Override
    public void getSignInAccount(final Context context, final String appId, final AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (callback != null) {
            callback.onReqStart();
            callback.onReqLoading();
        }
        // The token is read with an empty appId rather than the given one; a null or empty token
        // is reported as not logged in with code 1001.
        String token = OPAccountProviderHelper.getTokenForProvider(context, "");
        if (!TextUtils.isEmpty(token)) {
            UCDataRepository.reqAccountInfo(context, token, null, appId, callback);

        } else {
            if (callback != null) {
                mSignInAccount = new SignInAccount();
                mSignInAccount.isLogin = false;
                mSignInAccount.resultCode = "1001";
                mSignInAccount.resultMsg = OPStatusCodeUtil.matchResultMsg("1001");
                callback.onReqFinish(mSignInAccount);
            }
        }
    }

    /**
     * Static and built with obtainMessage, so unlike sendUserMessage it leaves mLocalReqHandlerRef
     * untouched; a null handler means the failure is silent.
     */
    private static void sendNoSupportVersion(Handler handler, String errorInfo) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = new UserEntity(30003044, errorInfo, "", "");
            handler.sendMessage(message);
        }
    }

    private void sendUserMessage(Handler handler, UserEntity user) {
        if (handler == null) {
            return;
        }
        Message message = new Message();
        message.obj = user;
        handler.sendMessage(message);
        // Clearing the stored handler makes delivery one-shot: a later sendSingleReqMessage finds
        // null and does nothing until a new request stores a handler.
        mLocalReqHandlerRef = null;
    }

    @Override
    public void sendSingleReqMessage(UserEntity user) {
        if (mLocalReqHandlerRef != null) {
            sendUserMessage(mLocalReqHandlerRef, user);
        }
    }

    @Override
    public String reqAccountCountry(Context context) {
        return null;
    }

    @Override
    public void startAccountSettingActivity(Context context, String appId) {
        checkContextNotNull(context);
        // Version 480 or higher opens one user center screen and lower versions, including -1, the
        // other; a missing activity is printed and otherwise ignored.
        if (getVersionCode(context) >= 480) {
            try {
                OPAccountHelper.startHeyTapUserCenterActivity(context,appId);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            try {
                OPAccountHelper.startUserCenterActivity(context,appId);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public AccountResult getAccountResult(Context context, String appId) {
        if (isLogin(context, appId)) {
            return OPAccountProviderHelper.getAccountResult(context,appId);
        }

        AccountResult accountResult = new AccountResult();
        accountResult.setCanJump2Bind(false);
        accountResult.setOldUserName(null);
        accountResult.setResultCode(30003042);
        accountResult.setResultMsg("usercenter has none account");
        return accountResult;
    }

    @Override
    public String getUserName(Context context, String appId) {
        // Uses the same 480 threshold as startAccountSettingActivity to choose which provider name
        // lookup to call.
        if (getVersionCode(context) >= 480) {
            return OPAccountProviderHelper.getHeyTapUserNameForProvider(context,appId);

        } else {
            return OPAccountProviderHelper.getNameForProvider(context,appId);
        }
    }

    @Override
    public boolean isSupportAccountCountry(Context context) {
        return false;
    }

    @Override
    public boolean isVersionUpV320(Context context) {
        return false;
    }

    @Override
    public String getAccountName(Context context, String appId) {
        return OPAccountProviderHelper.getHeyTapUserNameForProvider(context,appId);
    }

    @Override
    public AccountEntity getAccountEntity(Context context, String appId) {
        // Builds an entity only when logged in and the provider returns a result; deviceId and
        // ssoid are always null and the token is read from the provider again. Every other case
        // returns null.
        if (isLogin(context, appId)) {
            AccountResult accountResult = OPAccountProviderHelper.getAccountResult(context,appId);
            if (accountResult != null) {
                AccountEntity accountEntity = new AccountEntity();
                accountEntity.accountName = accountResult.accountName;
                accountEntity.authToken = OPAccountProviderHelper.getTokenForProvider(context, appId);
                accountEntity.deviceId = null;
                accountEntity.ssoid = null;
                return accountEntity;
            }
        }
        return null;
    }

    private void checkContextNotNull(Context context) {
        Objects.requireNonNull(context, "Please check context, it must not be null");
    }

    /**
     * Only the first account of the type is used. With no account it returns before starting the
     * task, so the listener is never called. Otherwise OPAccountTask resolves the getAuthToken
     * future on a new single-thread executor.
     */
    private void getAccountInfo(Context context, OPAccountTask.OnTaskFinishedListener listener) {
        OPAccountTask mTask = new OPAccountTask();
        Account accounts[] = AccountManager.get(context).getAccountsByType(OPConstants.OP_ACCOUNT_TYPE);
        if (accounts.length <= 0) {
            return;
        }
        AccountManagerFuture<Bundle> amf = AccountManager.get(context).getAuthToken(accounts[0],
                OPConstants.OP_ACCOUNT_TYPE, null, null, null, null);
        mTask.executeOnExecutor(Executors.newSingleThreadExecutor(), amf);
        mTask.setOnAccountDataFinishedListener(listener);
    }

    /**
     * A null or unknown action does nothing; each of the three known values opens one screen, and
     * a launch failure propagates to the caller's catch.
     */
    private void handleActivityAction(String action, Context context, String appId) {
        if (action == null) {
            return;
        }
        if ("login".equals(action)) {
            OPAccountHelper.startLoginActivity(context,appId);
        } else if ("usercenter".equals(action)) {
            OPAccountHelper.startUserCenterActivity(context,appId);
        } else if ("opauth".equals(action)) {
            OPAccountHelper.startAuthActivity(context,appId);
        }
    }

    /**
     * Below 350, including -1 when the package is absent, the handler receives 30003044 and false
     * is returned.
     */
    private static boolean isSupportHeyTap(Context context, Handler handler) {
        if (mVersionCode < 0) {
            mVersionCode = getOPAccountVersionCode(context);
        }
        if (mVersionCode >= 350) {
            return true;
        }
        sendNoSupportVersion(handler, "OP Account version is too low");
        return false;
    }

    private static int getVersionCode(Context context) {
        if (mVersionCode < 0) {
            mVersionCode = getOPAccountVersionCode(context);
        }
        return mVersionCode;
    }

    /**
     * Any exception, such as a missing package, leaves mVersionCode at -1, so the next call looks
     * it up again.
     */
    private static int getOPAccountVersionCode(Context context) {
        if (mVersionCode < 0) {
            PackageManager packageManager = context.getPackageManager();
            try {
                mVersionCode = packageManager.getPackageInfo(OPConstants.OP_ACCOUNT_PACKAGE_NAME, 0).versionCode;
            } catch (Exception e) {
            }
        }
        return mVersionCode;
    }
}
