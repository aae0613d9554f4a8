/*
 * Holds the process-wide login state and drives the login flow as a chain of LoginStep objects.
 * switchStep is the only place that changes the current step; each step's onEnter picks and enters
 * the next one, and component lifecycle calls are forwarded to whichever step is current.
 * onLoginSuccess and onLoginFailed are where a finished flow writes token, uid and flags, updates
 * the cache, notifies the caller's StepCallback and sends tracking events. init must run first,
 * since it stores the application context that registering the account broadcast receiver depends
 * on.
 */
package app.instant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.opnearmesdk.OPAccountAgentWrapper;
import com.heytap.opnearmesdk.OPUtils;
import com.heytap.opnearmesdk.receiver.OPAccountReceiver;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.utils.UCAccountXor8Provider;
import com.heytap.usercenter.accountsdk.utils.app.UserCenterOperateReceiver;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.core.component.ComponentBase;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginManager extends ComponentBase {

    /**
     * Created lazily by getInstance with double-checked locking; volatile makes the fully built
     * object visible to other threads.
     */
    private static volatile LoginManager instance;
    private        LoginStep      currentStep;
    public         Context        appContext;
    public         StatsStore     listener;
    public         LoginDialog    authConfig;
    public         String         token;
    public         String         uid;
    public         String         guestId;
    /** Whether the signed-in account is a guest ("isTourist" in the login reply). */
    public         boolean        isGuest;
    /**
     * Cleared by GuestLoginStep when a guest login fails with a real-name error code.
     */
    public         boolean        useCache       = true;
    public         boolean        loginSucceeded = false;
    /**
     * Marks that the uid has been loaded once, so getUid reads the stored uid at most once.
     */
    private        boolean        uidFetched     = false;

    private BroadcastReceiver accountReceiver;

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    public boolean hasContext() {
        return appContext != null;
    }

    /**
     * Registers an account agent wrapper only when OPUtils.isOPOS reports that OS, then registers
     * the broadcast receiver, then registers this component with the user config.
     */
    public void init(StatsStore launchInfo, Context context) {
        this.listener = launchInfo;
        this.appContext = context;

        if (OPUtils.isOPOS(context)) {
            AccountAgent.register(context, new OPAccountAgentWrapper());
        }

        registerAccountReceiver();

        InstantGameSdk.getUserConfig().register(this);
    }

    /**
     * Leaves the old step before entering the new one, and stores the new step as current before
     * calling onEnter, because onEnter often calls switchStep again at once. The nested call runs
     * on the same thread and Java monitors are reentrant, so the chain can descend several steps
     * inside one outer call. The params map is handed to each step by reference, so steps that
     * pass getStepParams() on keep sharing one map.
     */
    public synchronized void switchStep(LoginStep loginStep, HashMap<String, Object> params) {
        if (currentStep != null) {
            currentStep.onLeave();
        }
        if (loginStep != null) {
            loginStep.setStepParams(params);
            currentStep = loginStep;
            loginStep.onEnter();
        }
    }

    /**
     * jsonObject must be non-null, since it is read on the first line. With reportUid the entry is
     * cached under userName and, when it has a non-empty uid, that uid is saved and kept in
     * memory. With reportGc30 the token and uid go to EventTracker and a success is reported. The
     * user info is handed to the user config in every case.
     */
    public void onLoginSuccess(Context context, String user, StepCallback loginCallback, JSONObject jsonObject, String userName, boolean reportUid, boolean reportGc30, boolean success) {
        this.token = jsonObject.optString("token", "");
        this.isGuest = jsonObject.optBoolean("isTourist", false);
        loginSucceeded = success;

        if (reportUid) {
            PlatformDebugUtil.saveCachedUserInfo(context, userName, jsonObject, true);

            String oldUid = jsonObject.optString("uid", "");
            if (!TextUtils.isEmpty(oldUid)) {
                PlatformDebugUtil.saveCachedPlatUid(context, oldUid);
                String uid = jsonObject.optString("uid");
                this.uid = uid;
                this.uidFetched = true;
            }
        }

        if (loginCallback != null) {
            loginCallback.onSuccess(jsonObject.toString());
            // the login token is kept out of the log
            String userInfo;
            try {
                JSONObject masked = new JSONObject(jsonObject.toString());
                masked.remove("token");
                userInfo = masked.toString();
            } catch (Exception e) {
                userInfo = "";
            }
            Logger2.logDebug("Account.StepMachine", "notifyLoginSuccessAndSaveInfo => userInfo:" + userInfo);
        }

        if (reportGc30) {
            try {
                // getString throws when token or uid is missing; the catch keeps that from
                // stopping the tracking event that follows.
                EventTracker.getInstance().setGc30Value(jsonObject.getString("token"));
                EventTracker.getInstance().setUid(context, jsonObject.getString("uid"));
                StatReporter3.reportResult(context, "101", user, true, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                EventTracker.getInstance().createEvent(context, "2030", "302")
                        .putString("is_succ", "1")
                        .putString("type", "0")
                        .putString("uid", jsonObject.optString("uid", ""))
                        .send();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        InstantGameSdk.getUserConfig().setUserInfo(jsonObject);

        // Only when the debug account flag is set does a newline-separated summary of device ids
        // and user fields go into the StatsStore under "account".
        if (PlatformDebugUtil.sAccountFlag && listener != null && jsonObject != null) {
            String imei = PlatformDebugUtil.getDeviceId(context);
            String openId = PlatformDebugUtil.getDeviceSerial();
            String devId = PlatformDebugUtil.getEncryptedDeviceId(context);
            String uid = jsonObject.optString("uid", "");
            String guest = jsonObject.optString("isTourist", "");
            String nick = jsonObject.optString("nickName", "");
            listener.putString("account", "imei=" + imei + "\nopenid=" + openId + "\ndevId=" + devId + "\nuid=" + uid + "\nguest=" + guest + "\nnick=" + nick);
        }
    }

    /**
     * The caller's callback gets a JSON body with errorMsg and errorCode, e.g.
     * {"errorMsg":"x","errorCode":5}. The stats report is sent only when both a callback is given
     * and reportGc30 is set, while the tracking event is sent in every case.
     */
    public void onLoginFailed(Context context, String user, StepCallback loginCallback, int errCode, String errMsg, boolean reportGc30) {
        if (loginCallback != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("errorMsg", errMsg);
                jsonObject.put("errorCode", errCode);
                loginCallback.onFailure(errCode, jsonObject.toString());
                if (reportGc30) {
                    StatReporter3.reportResult(context, "101", user, false, jsonObject.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            EventTracker.getInstance().createEvent(context, "2030", "302")
                    .putString("is_succ", "0")
                    .putString("type", "0")
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (errCode == 1000) {
            PlatformDebugUtil.saveCachedPlatUid(context, null);
        }
    }

    @Override
    public void onStart() {
        if (currentStep != null) {
            currentStep.onStart();
        }
    }

    @Override
    public void onCreate() {
        if (currentStep != null) {
            currentStep.onCreate();
        }
    }

    @Override
    public void onResume() {
        if (currentStep != null) {
            currentStep.onResume();
        }
    }

    @Override
    public void onDestroy() {
        unregisterAccountReceiver();
        if (currentStep != null) {
            currentStep.onDestroy();
        }
    }

    /**
     * Never returns null; a token that was never set reads as an empty string.
     */
    public String getToken() {
        return token == null ? "" : token;
    }

    /**
     * Falls back once to the stored platform uid when none is in memory. A null context skips the
     * lookup without setting uidFetched, so a later call can still load it. Once loaded, a null
     * result is kept and not re-read until onLoginSuccess provides a uid.
     */
    public String getUid(Context context) {
        if (uid == null) {
            if (!uidFetched) {
                if (context != null) {
                    uidFetched = true;
                    uid = PlatformDebugUtil.getCachedPlatUid(context);
                }
            }
        }
        return uid;
    }

    /**
     * True only when a token is held and CpLoginHandler.isLoggingIn() returns false.
     */
    public boolean hasValidToken() {
        boolean isLoggingOut = CpLoginHandler.isLoggingIn();
        return !TextUtils.isEmpty(token) && !isLoggingOut;
    }

    /**
     * Requires both a successful flow, as recorded by onLoginSuccess, and a non-empty token.
     */
    public boolean isLoggedIn() {
        boolean useCachedToken = TextUtils.isEmpty(token);
        boolean loginFlowSucceeded = loginSucceeded;
        return loginFlowSucceeded && !useCachedToken;
    }

    public boolean isLogoutPending() {
        return CpLoginHandler.isLoggingIn();
    }

    public void addListener(LoginListener loginListener) {
        CpLoginHandler.addLoginListener(loginListener);
    }

    public void removeListener(LoginListener loginListener) {
        CpLoginHandler.removeLoginListener(loginListener);
    }

    /**
     * Unregisters any earlier receiver first so repeated calls leave a single registration. The
     * receiver class and the broadcast actions depend on OPUtils.isOPOS; any Throwable during
     * registration is swallowed.
     */
    private void registerAccountReceiver() {
        unregisterAccountReceiver();
        try {
            IntentFilter intentFilter = new IntentFilter();
            if (OPUtils.isOPOS(appContext)) {
                accountReceiver = new OnePlusAccountReceiver();
                intentFilter.addAction("com.onplus.account.oplus.login.broadcast");
                intentFilter.addAction("com.onplus.account.logout.broadcast");
                intentFilter.addAction("com.heytap.usercenter.account_logout");
            } else {
                accountReceiver = new OppoAccountReceiver();
                intentFilter.addAction(UCAccountXor8Provider.getProviderUsercenterAccountLogoutXor8());
                intentFilter.addAction(UCAccountXor8Provider.getProviderUsercenterAccountModifyNameXor8());
                intentFilter.addAction(UCAccountXor8Provider.getProviderUsercenterAccountLoginXor8());
                intentFilter.addAction(UCAccountXor8Provider.getProviderUsercenterAccountLogoutComponentSafeXor8());
                intentFilter.addAction(UCAccountXor8Provider.getProviderUsercenterAccountModifyNameComponentSafeXor8());
                intentFilter.addAction(UCAccountXor8Provider.getProviderUsercenterAccountLoginComponentSafeXor8());
                intentFilter.addAction("com.heytap.usercenter.account_logout");
                intentFilter.addAction("com.usercenter.action.receiver.account_login");
            }
            this.appContext.registerReceiver(accountReceiver, intentFilter);
        } catch (Throwable ignored) {
        }
    }

    private void unregisterAccountReceiver() {
        if (accountReceiver != null) {
            try {
                this.appContext.unregisterReceiver(accountReceiver);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            accountReceiver = null;
        }
    }

    /**
     * Lets the SDK receiver handle the broadcast first, then refreshes AccountStats and resets
     * the VIP query state.
     */
    public class OppoAccountReceiver extends UserCenterOperateReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.w("Account.Util-Vip_Account_TAG-EngineAntiAddictionManagerII", "oppo on receive , account maybe changed");
            AccountStats.getInstance().onAccountChanged(context);
            VipManager.getInstance().resetQueried();
        }
    }

    /**
     * Same handling as the receiver above, for the OPOS case: the SDK base receiver runs first,
     * then AccountStats is told the account may have changed and the VIP query state is reset.
     */
    public class OnePlusAccountReceiver extends OPAccountReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            Log.w("Account.Util-Vip_Account_TAG-EngineAntiAddictionManagerII", "one plus on receive , account maybe changed");
            AccountStats.getInstance().onAccountChanged(context);
            VipManager.getInstance().resetQueried();
        }
    }
}
