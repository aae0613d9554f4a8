package com.heytap.usercenter.accountsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.http.UCDataRepository;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.heytap.usercenter.accountsdk.utils.StatusCodeUtil;
import com.nearme.aidl.UserEntity;
import com.platform.usercenter.tools.env.EnvConstantManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/**
 * Entry point of the account SDK. Every call goes to the {@link AccountAgentInterface} that was
 * registered. The user-center app (the account app) is not part of this build: with no agent
 * registered, the calls go to its stand-in here. It holds the device's one account, made the
 * first time the user signs in (a random ssoid and token, the same at every later sign-in), in a
 * file of the app that every process of the app reads. It starts signed out; a sign-in request
 * (reqSignInAccount, reqToken, reqReSignin) signs the account in at once, as the account app's
 * sign-in page would, and reqLogout signs it out; each change is broadcast as the account app
 * broadcasts it. The platform's sign-in takes the token as the account's.
 */
public final class AccountAgent {

    private static final int RESULT_SUCCESS = 30001001;
    private static final int RESULT_NO_ACCOUNT = 30003042;
    private static final String ACCOUNT_FILE = "usercenter_account.properties";

    private static AccountAgentInterface sAgent;

    private AccountAgent() {
    }

    public static void register(Context context, AccountAgentInterface agent) {
        sAgent = agent;
        agent.init(context, null, EnvConstantManager.getInstance());
    }

    public static String getToken(Context context, String appId) {
        if (sAgent != null) {
            return sAgent.getToken(context, appId);
        }
        Properties account = signedInAccount(context);
        return account == null ? null : account.getProperty("token");
    }

    public static boolean isLogin(Context context, String appId) {
        return sAgent == null ? signedInAccount(context) != null : sAgent.isLogin(context, appId);
    }

    public static void reqToken(Context context, Handler handler, String appId) {
        if (sAgent != null) {
            sAgent.reqToken(context, handler, appId);
        } else {
            sendSignedIn(handler, signIn(context));
        }
    }

    public static void reqReSignin(Context context, Handler handler, String appId) {
        if (sAgent != null) {
            sAgent.reqReSignin(context, handler, appId);
        } else {
            sendSignedIn(handler, signIn(context));
        }
    }

    public static void reqSignInAccount(Context context, String appId, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (sAgent != null) {
            sAgent.reqSignInAccount(context, appId, callback);
        } else {
            finishSignedIn(context, appId, callback, signIn(context));
        }
    }

    public static void getSignInAccount(Context context, String appId, AccountNameTask.onReqAccountCallback<SignInAccount> callback) {
        if (sAgent != null) {
            sAgent.getSignInAccount(context, appId, callback);
        } else {
            Properties account = signedInAccount(context);
            if (account == null) {
                finishNotSignedIn(callback, "1001");
            } else {
                finishSignedIn(context, appId, callback, account);
            }
        }
    }

    public static AccountResult getAccountResult(Context context, String appId) {
        if (sAgent != null) {
            return sAgent.getAccountResult(context, appId);
        }
        AccountResult accountResult = new AccountResult();
        accountResult.setCanJump2Bind(false);
        Properties account = signedInAccount(context);
        if (account != null) {
            accountResult.setAccountName(account.getProperty("ssoid"));
            accountResult.setResultCode(RESULT_SUCCESS);
            accountResult.setResultMsg("success");
            return accountResult;
        }
        accountResult.setResultCode(RESULT_NO_ACCOUNT);
        accountResult.setResultMsg("usercenter has none account");
        return accountResult;
    }

    /**
     * Asks the account app to sign the account out.
     */
    public static void reqLogout(Context context, String appId) {
        if (sAgent != null) {
            sAgent.reqLogout(context, appId);
        } else {
            signOut(context);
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
        if (sAgent != null) {
            return sAgent.getAccountEntity(context, appId);
        }
        Properties account = signedInAccount(context);
        if (account == null) {
            return null;
        }
        AccountEntity entity = new AccountEntity();
        entity.accountName = account.getProperty("ssoid");
        entity.authToken = account.getProperty("token");
        entity.ssoid = account.getProperty("ssoid");
        return entity;
    }

    /** The device's account as its file holds it (empty before its first sign-in). */
    private static synchronized Properties account(Context context) {
        Properties account = new Properties();
        File file = new File(context.getFilesDir(), ACCOUNT_FILE);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                account.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return account;
    }

    /** The device's account while it is signed in, else null. */
    private static Properties signedInAccount(Context context) {
        Properties account = account(context);
        return Boolean.parseBoolean(account.getProperty("signedIn")) ? account : null;
    }

    /** Signs the device's account in (made at its first sign-in) and answers it. */
    private static synchronized Properties signIn(Context context) {
        Properties account = account(context);
        if (Boolean.parseBoolean(account.getProperty("signedIn"))) {
            return account;
        }
        if (account.getProperty("token") == null) {
            account.setProperty("ssoid", String.valueOf(1 + new Random().nextInt(Integer.MAX_VALUE - 1)));
            account.setProperty("token", UUID.randomUUID().toString());
        }
        account.setProperty("signedIn", "true");
        save(context, account, "com.usercenter.action.receiver.account_login");
        return account;
    }

    private static synchronized void signOut(Context context) {
        Properties account = signedInAccount(context);
        if (account != null) {
            account.setProperty("signedIn", "false");
            save(context, account, "com.heytap.usercenter.account_logout");
        }
    }

    private static void save(Context context, Properties account, String action) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), ACCOUNT_FILE))) {
            account.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }

    private static void sendSignedIn(Handler handler, Properties account) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.obj = new UserEntity(RESULT_SUCCESS, "success", account.getProperty("ssoid"), account.getProperty("token"));
            handler.sendMessage(message);
        }
    }

    private static void finishSignedIn(Context context, String appId, AccountNameTask.onReqAccountCallback<SignInAccount> callback, Properties account) {
        if (callback == null) {
            return;
        }
        callback.onReqStart();
        callback.onReqLoading();
        UCDataRepository.reqAccountInfo(context, account.getProperty("token"), null, appId, callback);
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
