/*
 * Adapts the user-center AccountAgentInterface onto the callback-based AccountSdk. Methods that
 * must return a value block the caller: each makes a one-slot array and a CountDownLatch, starts
 * the SDK call with a NoMainThreadCallback whose onSuccess stores the data and counts down, then
 * waits at most DEFAULT_WAIT_TIME and returns the slot or a default. Action methods forward to
 * AccountSdk and return at once. No state is shared between calls, since each call owns its own
 * array and latch, and most methods ignore their Context and package-name arguments.
 */
package com.heytap.msp.account;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.heytap.msp.account.bean.AccountCountry;
import com.heytap.msp.account.bean.AuthToken;
import com.heytap.msp.account.bean.UserName;
import com.heytap.msp.bean.BizResponse;
import com.heytap.msp.sdk.AccountSdk;
import com.heytap.msp.sdk.base.callback.Callback;
import com.heytap.msp.sdk.base.callback.NoMainThreadCallback;
import com.heytap.msp.sdk.base.common.log.MspLog;
import com.heytap.msp.sdk.base.common.util.JsonUtil;
import com.heytap.service.accountsdk.IStatistics;
import com.heytap.usercenter.accountsdk.AccountAgentInterface;
import com.heytap.usercenter.accountsdk.AccountResult;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.tools.env.IEnvConstant;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AccountWrapper implements AccountAgentInterface {

    private static final String TAG = "AccountWrapper";
    /**
     * Longest wait, in milliseconds, of every blocking query; a callback that arrives later still
     * writes its slot, but the method has already returned.
     */
    private static final int DEFAULT_WAIT_TIME = 500;

    @Override
    public void init(Context context, IStatistics statisticsInterface, IEnvConstant iEnvConstant) {
        MspLog.d(TAG, "init");
    }

    @Override
    @Deprecated
    public String getAccountName(Context context, String pkgName) {
        // Always throws after logging, so callers of the interface must not route getAccountName
        // here.
        MspLog.d(TAG, "getAccountName");
        throw new RuntimeException("AccountWrapper not implemented getAccountName()");
    }

    @Override
    public String getToken(Context context, String pkgName) {
        MspLog.d(TAG, "getToken");
        // A final one-element array lets the anonymous callback hand back a value, because
        // captured locals must be effectively final while the slot itself may change.
        AuthToken[] token = new AuthToken[1];
        token[0] = null;
        // Only onSuccess counts down; on failure the latch stays at 1 and the caller waits the
        // full 500 ms.
        CountDownLatch countDown = new CountDownLatch(1);
        MspLog.d(TAG, "AccountSdk.getToken");
        AccountSdk.getToken(new NoMainThreadCallback<BizResponse<AuthToken>>() {
            @Override
            protected void onSuccess(BizResponse<AuthToken> result) {
                token[0] = result.getData();
                countDown.countDown();
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
            }
        });

        MspLog.d(TAG, "getToken(),countDown.await");
        try {
            // The boolean from await is ignored; a timeout simply leaves token[0] null.
            countDown.await(DEFAULT_WAIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can still see it, then falls through
            // with whatever the slot holds.
            Thread.currentThread().interrupt();
        }
        if (token[0] != null) {
            // The token itself is never logged, only whether it is empty.
            MspLog.d(TAG, "getToken return result:" + (TextUtils.isEmpty(token[0].getToken()) ? "empty" : "***"));
            return token[0].getToken();
        }
        MspLog.d(TAG, "getToken return result:null");
        // Empty string, not null, when no token arrived: for example a failure callback leaves the
        // slot null, the wait ends after 500 ms and "" comes back.
        return "";
    }

    @Override
    public void reqToken(Context context, Handler handler, String pkgName) {
        MspLog.d(TAG, "reqToken");
        // Starts the request and returns immediately without waiting for the SDK.
        AccountSdk.reqToken(null, new Callback<BizResponse<UserEntity>>() {

            @Override
            protected void onSuccess(BizResponse<UserEntity> result) {

            }

            @Override
            protected void onFailure(int errorCode, String subCode) {

            }
        });
    }

    @Override
    public void reqReSignin(Context context, Handler mHandler, String pkgName) {
        MspLog.d(TAG, "reqReSignIn");
        // Like reqToken, this returns before the SDK answers.
        AccountSdk.reqReSignIn(new Callback<BizResponse<UserEntity>>() {
            @Override
            protected void onSuccess(BizResponse<UserEntity> result) {

            }

            @Override
            protected void onFailure(int errorCode, String subCode) {

            }
        });

    }

    @Override
    public AccountEntity getAccountEntity(Context appContext, String pkgName) {
        MspLog.d(TAG, "getAccountEntity");
        // Unlike getToken, this returns null rather than a default when the SDK fails or does not
        // answer within 500 ms.
        AccountEntity[] accountEntity = new AccountEntity[1];
        accountEntity[0] = null;
        CountDownLatch countDown = new CountDownLatch(1);

        AccountSdk.getAccountEntity(new NoMainThreadCallback<BizResponse<AccountEntity>>() {
            @Override
            protected void onSuccess(BizResponse<AccountEntity> result) {
                accountEntity[0] = result.getData();
                countDown.countDown();
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
            }
        });

        MspLog.d(TAG, "getAccountEntity(),countDown.await");
        try {
            countDown.await(DEFAULT_WAIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }


        // Logs only whether an entity arrived, not its contents.
        MspLog.d(TAG, "getAccountEntity return result:" + (accountEntity[0] == null ? "null" : "***"));
        return accountEntity[0];
    }

    @Override
    public void startAccountSettingActivity(Context context, String pkgName) {
        MspLog.d(TAG, "startAccountSettingActivity");
        // Context and pkgName are not passed on; AccountSdk decides which settings screen opens.
        AccountSdk.startAccountSettingsActivity();
    }

    @Override
    @Deprecated
    public String getUserName(Context context, String pkgName) {
        MspLog.d(TAG, "getUserName");

        // Same latch-and-slot pattern as getToken, with the same 500 ms limit.
        UserName[] userName = new UserName[1];
        userName[0] = null;
        CountDownLatch countDown = new CountDownLatch(1);

        AccountSdk.getUserName(new NoMainThreadCallback<BizResponse<UserName>>() {
            @Override
            protected void onSuccess(BizResponse<UserName> result) {
                userName[0] = result.getData();
                countDown.countDown();
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
            }
        });

        MspLog.d(TAG, "getUserName(),countDown.await");
        try {
            countDown.await(DEFAULT_WAIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // The whole bean is logged as JSON, so a missing answer shows up here as a null bean.
        MspLog.d(TAG, "getUserName return result:" + JsonUtil.beanToJson(userName[0]));
        // Both a missing bean and a bean with an empty name give "", so callers cannot tell
        // timeout from no name.
        if (userName[0] != null && !TextUtils.isEmpty(userName[0].getUserName())) {
            MspLog.d(TAG, "getUserName return result:" + userName[0].getUserName());
            return userName[0].getUserName();
        } else {
            return "";
        }
    }

    @Override
    public boolean isSupportAccountCountry(Context context) {
        MspLog.d(TAG, "isSupportAccountCountry");

        boolean[] isSupport = new boolean[1];
        // Defaults to false, so a failure or timeout reads the same as "not supported".
        isSupport[0] = false;
        CountDownLatch countDown = new CountDownLatch(1);

        MspLog.d(TAG, "AccountSdk.isSupportAccountCountry");
        AccountSdk.isSupportAccountCountry(new NoMainThreadCallback<BizResponse<Boolean>>() {
            @Override
            protected void onSuccess(BizResponse<Boolean> result) {
                // The SDK's Boolean is unboxed into the primitive slot.
                isSupport[0] = result.getData();
                countDown.countDown();
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
            }
        });

        MspLog.d(TAG, "isSupportAccountCountry(),countDown.await");
        try {
            countDown.await(DEFAULT_WAIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        MspLog.d(TAG, "isSupportAccountCountry return result:" + isSupport[0]);

        return isSupport[0];
    }

    @Override
    public String reqAccountCountry(Context context) {
        MspLog.d(TAG, "reqAccountCountry");
        AccountCountry[] accountCountry = new AccountCountry[1];
        accountCountry[0] = null;
        CountDownLatch countDown = new CountDownLatch(1);

        // Latch-and-slot pattern again; onFailure leaves the slot null.
        AccountSdk.reqAccountCountry(new NoMainThreadCallback<BizResponse<AccountCountry>>() {
            @Override
            protected void onSuccess(BizResponse<AccountCountry> result) {
                accountCountry[0] = result.getData();
                countDown.countDown();
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
            }
        });

        MspLog.d(TAG, "reqAccountCountry(),countDown.await");
        try {
            countDown.await(DEFAULT_WAIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        MspLog.d(TAG, "reqAccountCountry return result:" + JsonUtil.beanToJson(accountCountry[0]));
        // Returns the country only when one arrived and is non-empty; otherwise "" as below.
        if (accountCountry[0] != null && !TextUtils.isEmpty(accountCountry[0].getAccountCountry())) {
            MspLog.d(TAG, "reqAccountCountry return result:" + accountCountry[0].getAccountCountry());
            return accountCountry[0].getAccountCountry();
        } else {
            MspLog.d(TAG, "reqAccountCountry return result:");
            return "";
        }
    }

    @Override
    public boolean isVersionUpV320(Context appContext) {
        MspLog.d(TAG, "isVersionUpV320");
        // Answers true without any check, so callers always take their newer-version path.
        return true;
    }

    @Override
    public boolean isLogin(Context context, String packageName) {
        MspLog.d(TAG, "isLogin");
        boolean[] isLogin = new boolean[1];
        // False by default, so a timeout or failure is reported as logged out.
        isLogin[0] = false;
        CountDownLatch countDown = new CountDownLatch(1);

        MspLog.d(TAG, "AccountSdk.isLogin");
        AccountSdk.isLogin(new NoMainThreadCallback<BizResponse<Boolean>>() {
            @Override
            protected void onSuccess(BizResponse<Boolean> result) {
                // Only a successful SDK answer can turn the result to true.
                isLogin[0] = result.getData();
                countDown.countDown();
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
            }
        });

        MspLog.d(TAG, "isLogin(),countDown.await");
        try {
            countDown.await(DEFAULT_WAIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        MspLog.d(TAG, "isLogin return result:" + isLogin[0]);

        return isLogin[0];
    }

    @Override
    public boolean hasUserCenterApp(Context context) {
        MspLog.d(TAG, "hasUserCenterApp");
        // Reports true without checking the device for any app.
        return true;
    }

    @Override
    public void sendSingleReqMessage(UserEntity userEntity) {
        // Only logs; the given entity is not used.
        MspLog.d(TAG, "sendSingleReqMessage");
    }

    @Override
    public void reqLogout(Context appContext, String pkgName) {
        MspLog.d(TAG, "reqLogout");
        // Context and pkgName are not passed on to AccountSdk.logout.
        AccountSdk.logout();
    }

    @Override
    public void reqSignInAccount(Context appContext, String pkgName,
                                 AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        MspLog.d(TAG, "reqSignInAccount");
        // Always throws after logging, like getAccountName.
        throw new RuntimeException("AccountWrapper not implemented reqSignInAccount()");
    }

    @Override
    public void getSignInAccount(Context appContext, String pkgName,
                                 AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        MspLog.d(TAG, "getSignInAccount");
        // Starts the SDK query and returns without waiting for its answer.
        AccountSdk.getSignInAccount(new NoMainThreadCallback<BizResponse<SignInAccount>>() {
            @Override
            protected void onSuccess(BizResponse<SignInAccount> result) {
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
            }
        });
    }

    @Override
    public AccountResult getAccountResult(Context appContext, String pkgName) {
        MspLog.d(TAG, "getAccountResult");
        AccountResult[] accountResult = new AccountResult[1];
        accountResult[0] = null;
        // Returns null when the SDK fails or does not answer within 500 ms, as getAccountEntity
        // does.
        CountDownLatch countDown = new CountDownLatch(1);

        AccountSdk.getAccountResult(new NoMainThreadCallback<BizResponse<AccountResult>>() {
            @Override
            protected void onSuccess(BizResponse<AccountResult> result) {
                accountResult[0] = result.getData();
                countDown.countDown();
            }

            @Override
            protected void onFailure(int errorCode, String errorMsg) {
            }
        });

        MspLog.d(TAG, "getAccountResult,countDown.await");
        try {
            countDown.await(DEFAULT_WAIT_TIME, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        // Logs the result as JSON, which also shows a null result when none arrived.
        MspLog.d(TAG, "getAccountResult return result:" + JsonUtil.beanToJson(accountResult[0]));
        return accountResult[0];
    }


}
