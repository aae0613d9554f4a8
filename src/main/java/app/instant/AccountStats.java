/*
 * Keeps one process-wide login state for the account SDK and the game platform, and drives it
 * through a chain of callbacks. initWithListener subscribes to account-login and game-resume
 * events, then calls login. login reads the signed-in account and passes its token to
 * checkPlatLogin. checkPlatLogin uses a fresh cached platform user if there is one, verifies a
 * stale one with doLoginToPlat, or exchanges the account token with loginToUcWithToken; a
 * token-invalid reply can loop back through loginToUcRepeat into login. setResult is where the
 * chain writes loggedIn, platToken and uid, and the adult/minor tag is kept in memory and in
 * preferences with its own refresh timer.
 */
package app.instant;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.instant.game.web.proto.login.UserBasicInfoP;
import com.heytap.instant.game.web.proto.login.UserInfoForStandAloneGRsp;
import com.heytap.usercenter.accountsdk.AccountAgent;
import com.heytap.usercenter.accountsdk.http.AccountNameTask;
import com.heytap.usercenter.accountsdk.model.AccountEntity;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.SignInAccount;
import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.AccountErrCode;

import org.json.JSONObject;

/**
 * Process-wide login state for the account SDK and the platform. The flow is: read the signed-in
 * account, try the cached platform user for that token, verify it with the platform, and otherwise
 * exchange the account token for a platform login. Success reaches the callback as onSuccess with
 * the user JSON. Failure reaches it as onFailure with -1, or 1000 for a non-cn account.
 */
public class AccountStats {
	/**
	 * Written by setResult, which also compares a new token against it to skip results that change
	 * nothing.
	 */
	private String platToken = null;
	private String uid = null;

    /**
     * Used as the preference default when no tag is stored, and written as the tag when a login
     * fails or nobody is signed in.
     */
    public static String unknownAgeType = "UNKNOWN";
    /**
     * Compared in getAccountAgeType against the gap between SystemClock.elapsedRealtime and
     * lastAgeUpdateTime, both in milliseconds.
     */
    public static float ageRefreshInterval = 630000f; //十分钟30秒超过缓存时间，才开始刷新
    /**
     * Key of the stored tag inside the "gsp_qlm" preference file, used by both setAccountAgeType
     * and getAccountAgeType.
     */
    private static String ageCacheKey = "k_aat";
    private boolean loggedIn = false; // 登录态
    private String accountAgeType; // 实名制，成人/未成人标签
    private String userName; // 用户名称
    /**
     * Counts on the elapsedRealtime clock, not wall time. At 0, the first getAccountAgeType call
     * triggers a refresh once the device has been up for 630000 ms.
     */
    public long lastAgeUpdateTime = 0; // 成人/未成人标签，上次更新时间
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AccountStats instance;
    /**
     * Holds the latest platform-verify callback; each doLoginToPlat call replaces it.
     */
    private com.nearme.transaction.MainThreadTransactionCallback platLoginTransaction;
    private com.nearme.transaction.MainThreadTransactionCallback ucLoginTransaction;
    /**
     * Set by login and cleared only in setResult, so a flow that ends without calling setResult
     * leaves it true; onGameResume reads it.
     */
    private boolean loginInProgress = false;
    private boolean accountLoginPending = false; // 是否在等待uc登录回调
    private StepCallback pendingCallback;
    private String pendingSource;
    private boolean accountChanged = false; // 是否接收到账号切换的回调(有订阅，收到切换，设置这个值)
    private boolean quietLoginMode = true;
    /**
     * Instance-wide, so all login flows share it. It is reset to 0 when retries are exhausted or
     * a login succeeds.
     */
    private int retryCount = 0; // token无效时的重试次数
    /**
     * Static wall-clock time in milliseconds of the last onAccountChanged call, starting at 0.
     */
    private static long lastAccountChangeTime;
    /**
     * With retryCount, this allows at most three token-invalid retries in a row before the flow
     * reports failure.
     */
    private final int maxRetries = 3;

    
    /**
     * Stops refreshAccountAgeType from sending a second sign-in query while one is in flight; the
     * query's callback clears it.
     */
    private boolean refreshingAgeType = false; // 是否在刷新成人/未成人标签
	
	private AccountStats() {
		
	}

    /**
     * Double-checked locking: the unlocked read skips the lock once the instance exists, and the
     * second check inside the lock stops two threads from each creating one.
     */
    public static AccountStats getInstance() {
        if (instance == null) {
            synchronized (AccountStats.class) {
                if (instance == null) {
                    instance = new AccountStats();
                }
            }
        }
        return instance;
    }

    /**
     * 简单初始化，不带回调
     */
    public void init(Context context, String source) {
        // The no-op callback means login results only reach the shared state through setResult,
        // and nobody hears about them.
        initWithListener(context, source, new StepCallback() {
            @Override
            public void onFailure(int code, String result) {
            }

            @Override
            public void onSuccess(String result) {
            }
        });
    }

    /**
     * 完整初始化，带登录状态回调
     */
    public void initWithListener(Context context, final String source, final StepCallback callback) {
        // 设置订阅事件
        com.nearme.play.sdk.InstantGameSdk.getUserConfig().register(new com.nearme.play.sdk.core.component.ComponentBase() {
            @Override
            public void onAccountLogin(JSONObject uInfo) {
                // Guests are ignored. A pushed login goes straight to setResult without calling
                // the init callback; setResult returns early if the same token is already logged
                // in.
                boolean guest = LoginManager.getInstance().isGuest;
                if (!guest && uInfo != null) {
                    Log.w("EngineQuickLogin", "doInit; onAccountLogin; "
                            + (com.nearme.play.sdk.InstantGameSdk.isDebugMode() ? ("u is " + uInfo + " ,") : "") 
                            + " login is " + isLoggedIn() + " , guest is " + guest);
                    setResult(true, uInfo.optString("token", ""), uInfo.optString("uid", ""));
                } else {
                    Log.w("EngineQuickLogin", "doInit; onAccountLogin;" + (guest ? " current is guest" : " u info is null"));
                }
            }

            @Override
            public void onGameResume() {
                // Matches a sign-in query that started (onReqStart) but never finished while no
                // login has succeeded. The account SDK gave no answer, so login is started again
                // in quiet mode.
                if (!loggedIn && loginInProgress && accountLoginPending) {
                    // uc sdk没有给回调，重新登录一次
                    com.nearme.play.sdk.utils.ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.w("EngineQuickLogin", "doInit; onGameResume; account sdk no response in last login wait ,so re login");
                            // Checked again inside the runnable because a late onSignInFinished
                            // can clear the flag between posting and running, and that would cause
                            // a second login.
                            if (accountLoginPending) {
                                accountLoginPending = false;
                                login(context, source, true, callback);
                            }
                        }
                    });
                    // While a stalled login is being retried, a pending accountChanged flag is
                    // left set, so a later resume handles it.
                    return;
                } else if (accountChanged) { // 接受到切换账户回调
                    com.nearme.play.sdk.utils.ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.w("EngineQuickLogin", "doInit; onGameResume; receive account changed");
                            // Cleared before the new login so that a switch arriving during that
                            // login sets the flag again and is handled on the next resume.
                            accountChanged = false;
                            login(context, source, true, callback);
                        }
                    });
                }
            }
        });

        // 开始登录
        login(context, source, true, callback);
    }

    /**
     * The lock covers only this method's own body, which marks the login as running and issues the
     * sign-in query; the result comes through onReqFinish.
     */
    public synchronized void login(final Context context, final String source, final boolean quiet,
            final StepCallback callback) {
        Log.w("EngineQuickLogin", "login;");
        loginInProgress = true;
        AccountAgent.getSignInAccount(context, "com.nearme.play", new AccountNameTask.onReqAccountCallback() {
            @Override
            public void onReqFinish(Object o) {
                onSignInFinished((SignInAccount) o);
            }

            @Override
            public void onReqLoading() {
                Log.w("EngineQuickLogin", "login; onReqLoading;");
            }

            @Override
            public void onReqStart() {
                // 如果uc sdk没有给回调，在onGameResume中会尝试重新登录
                accountLoginPending = true;
                // 保存一些变量
                pendingSource = source;
                pendingCallback = callback;
                // quietLoginMode and the pending fields are written here and reset in
                // onSignInFinished.
                quietLoginMode = quiet;
                Log.w("EngineQuickLogin", "login; onReqStart;");
            }

            public void onSignInFinished(SignInAccount signInAccount) {
                accountLoginPending = false;
                pendingCallback = null;
                pendingSource = null;
                quietLoginMode = false;

                // Counts as signed in only with isLogin set and a non-empty token; anything else,
                // null included, takes the not-signed-in branch.
                if (signInAccount != null && signInAccount.isLogin && !TextUtils.isEmpty(signInAccount.token)) {
                    // 账号已登录
                    Log.w("EngineQuickLogin", "login; onReqFinish; account login success , use quite login mode is " + quiet);
                    BasicUserInfo userInfo = signInAccount.userInfo;
                    if (userInfo != null) {
                        String country = userInfo.country;
                        // The country check and the tag/name update run only when userInfo is
                        // present. A null userInfo skips them and goes straight to checkPlatLogin.
                        if (!PlatformDebugUtil.checkCnAccount(context, country)) {
                            // 不是cn账号
                            Log.w("EngineQuickLogin", "login; onReqFinish; not cn account");
                            // Returns without setResult, so loggedIn and the token keep their old
                            // values and loginInProgress stays true.
                            callback.onFailure(1000, "not cn account");
                            return;
                        }
                        setAccountAgeType("quick login1", userInfo.classifyByAge);
                        setUserName("user login1", userInfo.userName);
                    }
                    checkPlatLogin(context, source, signInAccount.token, signInAccount.deviceId, callback, quiet);

                } else {
                    // 账号未登录
                    Log.w("EngineQuickLogin", "login; onReqFinish; " + (signInAccount == null ? "account is null" : "account not login") + " use quite login mode is " + quiet);
                    // In quiet mode the flow ends with a failure. Otherwise it asks the account
                    // SDK for a sign-in through loginToUc, with quiet false so token-invalid
                    // retries are allowed later.
                    if(quiet) {
                        // 设置登录失败的结果
                        setResult(false, null, null);
                        callback.onFailure(-1, "no login");
                    } else {
                        loginToUc(context, source, callback, false);
                    }
                }
            }
        });
    }

    // 登录uc账号
    private void loginToUc(final Context context, final String source, final StepCallback callback, final boolean quiet) {
        Log.w("EngineQuickLogin", "loginToUC(4);");
        // Uses reqSignInAccount to request a sign-in, whereas login only reads the current account
        // with getSignInAccount.
        AccountAgent.reqSignInAccount(context, "com.nearme.play", new AccountNameTask.onReqAccountCallback() {
            @Override
            public void onReqFinish(Object o) {
                onSignInFinished((SignInAccount) o);
            }

            @Override
            public void onReqLoading() {
                Log.w("EngineQuickLogin", "loginToUC; onReqLoading;");
            }

            @Override
            public void onReqStart() {
                Log.w("EngineQuickLogin", "loginToUC; onReqStart;");
            }

            public void onSignInFinished(SignInAccount signInAccount) {
                // Unlike login, this does not check that the token is non-empty before passing it
                // on.
                if (signInAccount != null && signInAccount.isLogin) {
                    // 登录成功
                    Log.w("EngineQuickLogin", "loginToUC; onReqFinish; login success " + (com.nearme.play.sdk.InstantGameSdk.isDebugMode() ? signInAccount : ""));
                    BasicUserInfo userInfo = signInAccount.userInfo;
                    if (userInfo != null) {
                        String country = userInfo.country;
                        if (!PlatformDebugUtil.checkCnAccount(context, country)) {
                            // 不是cn账号
                            Log.w("EngineQuickLogin", "login; onReqFinish; not cn account");
                            callback.onFailure(1000, "not cn account");
                            return;
                        }
                        setAccountAgeType("quick login2", userInfo.classifyByAge);
                        setUserName("user login2", userInfo.userName);
                    }
                    checkPlatLogin(context, source, signInAccount.token, signInAccount.deviceId, callback, quiet);

                } else {
                    // 登录失败
                    Log.w("EngineQuickLogin", "loginToUC; onReqFinish; login fail" + (com.nearme.play.sdk.InstantGameSdk.isDebugMode() ? signInAccount : ""));
                    setResult(false, null, null);
                    callback.onFailure(-1, "login to heyTap failed");
                }
            }
        });
    }

    // 检查平台的登录状态，获取平台的token
    private void checkPlatLogin(final Context context, final String source, final String oToken, final String deviceId, 
            final StepCallback callback, final boolean quiet) {
        // The cache is keyed by the account-SDK token, so a different account token finds no
        // entry.
        JSONObject cacheUserInfo = PlatformDebugUtil.getCachedUserInfo(context, oToken);
        Log.w("EngineQuickLogin", "checkLoginToPlatForm;" + (com.nearme.play.sdk.InstantGameSdk.isDebugMode() ? ("oToken is " + oToken + " , cache userInfo is" + cacheUserInfo) : ""));
        String uid = null;
        String pToken = null;
        if (cacheUserInfo != null) {
            pToken = cacheUserInfo.optString("token", "");
            uid = cacheUserInfo.optString("uid", "");
            long time = cacheUserInfo.optLong("time", 0);
            // Both fields must be present and the entry no more than 300000 ms (five minutes) old
            // in either direction. Example: saved 200000 ms ago is used directly; saved 400000 ms
            // ago falls through to verification.
            if (!TextUtils.isEmpty(uid) 
                    && !TextUtils.isEmpty(pToken) 
                    && Math.abs(System.currentTimeMillis() - time) <= 300000L) {
                Log.w("EngineQuickLogin", "checkLoginToPlatForm; " 
                        + (com.nearme.play.sdk.InstantGameSdk.isDebugMode() ? ("platToken is " + pToken + " valid is true") : "cache u is ok"));
                setResult(true, pToken, uid);
                callback.onSuccess(cacheUserInfo.toString());
                return;
            }
        }
        // With no cache entry, uid and pToken stay null and the token exchange runs. A stale entry
        // that still has both values is first verified with the platform.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(pToken)) {
            // 平台uid为null，则去平台校验uc的token
            loginToUcWithToken(context, source, oToken, pToken, uid, deviceId, callback, quiet);
        } else {
            // 用缓存的uid和token去平台校验是否有效
            doLoginToPlat(context, source, oToken, pToken, uid, deviceId, callback, quiet);
        }
    }
    
    // 登录到平台
    private void doLoginToPlat(final Context context, final String source, final String oToken, final String pToken, 
            final String uid, final String deviceId,
            final StepCallback callback, final boolean quiet) {
        Log.w("EngineQuickLogin", "doLoginToPlat;");
        String extension = "";
        JSONObject jsonObject = new JSONObject();
        try {
            // put returns the same JSONObject, so after the second call extension holds both uid
            // and token.
            extension = jsonObject.put("uid", uid).toString();
            extension = jsonObject.put("token", pToken).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserInfoRequest request = new UserInfoRequest(source, "1", extension);
        platLoginTransaction = new com.nearme.transaction.MainThreadTransactionCallback() {
            @Override
            protected void onMainThreadSuccess(int type, int id, int code, Object result) {
                onTransactionSuccessUi(type, id, code, (UserInfoForStandAloneGRsp) result);
            }

            protected void onTransactionSuccessUi(int type, int id, int code, UserInfoForStandAloneGRsp result) {
                Log.w("EngineQuickLogin", "doLoginToPlat; onTransactionSuccessUI; type=" + type + ", id=" + id + ", code=" + code
                        + ", result=" + (com.nearme.play.sdk.InstantGameSdk.isDebugMode() ? result : ""));
                // The error code is compared as a string. Any null or non-success reply, and any
                // transport failure below, falls back to the token exchange, so this step never
                // reports failure by itself.
                if (result != null && String.valueOf(AccountErrCode.SUCCESS.getErrCode()).equals(result.getErrCode())) {
                    // 登录平台成功
                    JSONObject json = com.nearme.play.sdk.common.ObjectToJson.toJson(UserBasicInfoP.class, result.getUserInfo());
                    // Refreshes the cache entry for this account token, which gives checkPlatLogin
                    // a five-minute shortcut next time.
                    PlatformDebugUtil.saveCachedUserInfo(context, oToken, json, true);
                    setResult(true, json.optString("token", ""), json.optString("uid", ""));
                    callback.onSuccess(json.toString());

                } else {
                    // 登录平台返回错误码
                    // 有可能是uc登录态与平台登录态不一致
                    loginToUcWithToken(context, source, oToken, pToken, uid, deviceId, callback, quiet);
                }
            }

            @Override
            protected void onMainThreadFailure(int type, int id, int code, Object reason) {
                Log.w("EngineQuickLogin", "doLoginToPlat; onTransactionFailedUI; type=" + type + ", id=" + id + ", code=" + code
                        + ", reason=" + reason);
                // 登录平台失败
                // 有可能是uc登录态与平台登录态不一致
                loginToUcWithToken(context, source, oToken, pToken, uid, deviceId, callback, quiet);
            }
        };
        com.nearme.play.sdk.common.NetworkManager.getInstance().sendRequest(request, platLoginTransaction);
        
    }
    
    // 重新登录uc，获取平台的token
    private void loginToUcWithToken(final Context context, final String source, final String oToken, final String pToken, final String uid, final String deviceId,
            final StepCallback callback, final boolean quiet) {
        String extension = "";
        try {
            // The request carries only the account-SDK token, under the TokenKeys key, plus
            // package name, device id and cached version code.
            extension = new JSONObject().put(com.nearme.play.sdk.common.TokenKeys.TOKEN_KEY, oToken).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w("EngineQuickLogin", "loginToUC(8); " + (com.nearme.play.sdk.InstantGameSdk.isDebugMode() ? ("extension is " + extension) : ""));
        UserCenterLoginRequest request = new UserCenterLoginRequest(source, "1", extension, context.getPackageName(), deviceId, com.nearme.play.sdk.utils.AppInfoUtil.getCachedVersionCode());

        ucLoginTransaction = new com.nearme.transaction.MainThreadTransactionCallback() {
            @Override
            protected void onMainThreadSuccess(int type, int id, int code, Object result) {
                onTransactionSuccessUi(type, id, code, (UserInfoForStandAloneGRsp) result);
            }

            protected void onTransactionSuccessUi(int type, int id, int code, UserInfoForStandAloneGRsp result) {
                Log.w("EngineQuickLogin", "loginToUC(8); onTransactionSuccessUI; type=" + type + ", id=" + id + ", code=" + code
                        + ", result=" + (com.nearme.play.sdk.InstantGameSdk.isDebugMode() ? result : ""));
                // A null reply fails the callback without setResult, so loggedIn and
                // loginInProgress keep their values.
                if (result == null) {
                    // 返回的结果为空
                    callback.onFailure(-1, "result = null ");
                    return;
                }
                if (String.valueOf(AccountErrCode.SUCCESS.getErrCode()).equals(result.getErrCode())) {
                    // 登录平台成功
                    JSONObject json = com.nearme.play.sdk.common.ObjectToJson.toJson(UserBasicInfoP.class, result.getUserInfo());
                    PlatformDebugUtil.saveCachedUserInfo(context, oToken, json, true);
                    setResult(true, json.optString("token", ""), json.optString("uid", ""));
                    callback.onSuccess(json.toString());

                } else if (String.valueOf(AccountErrCode.FAIL_TOKEN_INVALID.getErrCode()).equals(result.getErrCode())) {
                    // 登录uc返回错误码：token无效
                    // 尝试重试
                    if (!quiet && retryCount < maxRetries) {
                        retryCount++;
                        loginToUcRepeat(context, source, callback, false);
                        
                    } else {
                        retryCount = 0;
                        // 设置登录失败的结果
                        setResult(false, null, null);
                        callback.onFailure(-1, result.getErrCode());
                        
                    }
                } else {
                    // 登录平台返回错误码
                    // 设置登录失败的结果
                    setResult(false,null, null);
                    callback.onFailure(-1, result.getErrCode());
                }
            }

            @Override
            protected void onMainThreadFailure(int type, int id, int code, Object reason) {
                Log.w("EngineQuickLogin", "loginToUC(8); onTransactionFailedUI; type=" + type + ", id=" + id + ", code=" + code
                        + ", reason is " + reason);
                // 设置登录失败的结果
                setResult(false, null, null);
                // Transport failure ends the flow with no fallback, passing the reason's text, or
                // "null", as the message.
                callback.onFailure(-1, reason != null ? reason.toString() : "null");
            }
        };
        com.nearme.play.sdk.common.NetworkManager.getInstance().sendRequest(request, ucLoginTransaction);
    }

    // 尝试重新再uc登录一次，原因是平台返回token无效
    private void loginToUcRepeat(final Context context, final String source, final StepCallback callback, final boolean quiet) {
        // Requests a fresh sign-in and, on success, restarts the whole flow through login rather
        // than resending the token exchange.
        Log.w("EngineQuickLogin", "loginToUCRepeat;");
        AccountAgent.reqSignInAccount(context, "com.nearme.play", new AccountNameTask.onReqAccountCallback() {

            @Override
            public void onReqFinish(Object o) {
                onSignInFinished((SignInAccount) o);
            }

            @Override
            public void onReqLoading() {
                Log.w("EngineQuickLogin", "loginToUCRepeat; onReqLoading;");
            }

            @Override
            public void onReqStart() {
                Log.w("EngineQuickLogin", "loginToUCRepeat; onReqStart;");
            }

            public void onSignInFinished(SignInAccount signInAccount) {
                // 登录成功
                if (signInAccount != null && signInAccount.isLogin) {
                    Log.w("EngineQuickLogin", "loginToUCRepeat; onReqFinish; login success " + (com.nearme.play.sdk.InstantGameSdk.isDebugMode() ? signInAccount : ""));
                    // quiet is false here, so the restarted login can sign in interactively and
                    // retry again while retryCount allows.
                    login(context, source, quiet, callback);

                } else {
                    // 登录失败
                    Log.w("EngineQuickLogin", "loginToUCRepeat; onReqFinish; login fail " + (com.nearme.play.sdk.InstantGameSdk.isDebugMode() ? signInAccount : ""));
                    setResult(false, null, null);
                    callback.onFailure(-1, "resign failed");
                }
            }
        });
    }
	
	public boolean isLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getPlatToken() {
		return platToken;
	}

	public void setPlatToken(String platToken) {
		this.platToken = platToken;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Returns 0 for a null, empty or non-numeric uid, and also when the value exceeds int range,
	 * e.g. "12345678901", because parseInt throws and the exception is swallowed.
	 */
	public int getUidAsInt() {
		int uidNum = 0;
		if (!TextUtils.isEmpty(uid)) {
			try {
				uidNum = Integer.parseInt(uid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return uidNum;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

    /**
     * Resets retryCount on success before the duplicate check, so even a repeated result ends a
     * retry run.
     */
    private synchronized void setResult(boolean logged, String pToken, String uid) {
        if (logged) {
            retryCount = 0;
        }
        // A repeat success with the same non-empty token changes nothing, not even uid or
        // loginInProgress.
        if (loggedIn && logged && !TextUtils.isEmpty(pToken) && pToken.equals(platToken)) {
            // 重复设置，直接返回
            Log.w("EngineQuickLogin", "setResult; repeat set , return");
            return;
        }
        Log.w("EngineQuickLogin", "setResult; login is " + logged
                + (com.nearme.play.sdk.InstantGameSdk.isDebugMode() ? (" platToken is " + pToken + " , uid is " + uid) : ""));
        // A failure resets the tag to UNKNOWN, which setAccountAgeType also writes to preferences.
        if (!logged) {
            // 登录失败
            setAccountAgeType("quick login3", unknownAgeType);
        }
        setLoggedIn(logged);
        setPlatToken(pToken);
        setUid(uid);
        loginInProgress = false;
        // Forwards the platform token to the SDK user config, or null after a failure.
        com.nearme.play.sdk.InstantGameSdk.getUserConfig().setToken(pToken);
    }

    /**
     * Returns true when the previous call was under 1000 ms ago, and always moves the timestamp.
     * Example: calls at 0, 600 and 1500 ms give false, true, true, because each gap is measured
     * from the call just before.
     */
    private static boolean checkAccountChangedTooOften() {
        long now = System.currentTimeMillis();
        boolean changed = now - lastAccountChangeTime < 1000;
        lastAccountChangeTime = now;
        return changed;
    }

    /**
     * A burst of changes is only logged, not dropped. The flag is acted on in the next
     * onGameResume, which starts a quiet relogin.
     */
    public synchronized void onAccountChanged(Context context) {
        if (checkAccountChangedTooOften()) {
            Log.w("Vip_Account_TAG", " on Account Changed too often.");
        }
        VipManager.getInstance().markTabUpdate();
        accountChanged = true;
        Log.w("Vip_Account_TAG", " on Account Changed. ");
    }

    /**
     * 设置账户的成人/未成人标签
     * @param where
     * @param type
     */
    public void setAccountAgeType(String where, String type) {
        // The same tag in any letter case only renews the timestamp. An empty or null type is
        // ignored and leaves the timestamp as it was. A new tag is kept in memory and written to
        // preferences.
        if (!TextUtils.isEmpty(accountAgeType) && accountAgeType.equalsIgnoreCase(type)) {
            // 如果两次更新的实名制标签一致，记录上次更新时间就好了
            lastAgeUpdateTime = SystemClock.elapsedRealtime();
            QGLog.logDebug("EngineQuickLogin", "setAccountAgeType; " + where + " set type to " + type);
            return;
        }
        if (TextUtils.isEmpty(type)) {
            return;
        }
        QGLog.logDebug("EngineQuickLogin", "setAccountAgeType; " + where + " set type to " + type);
        accountAgeType = type;

        // save age type
        lastAgeUpdateTime = SystemClock.elapsedRealtime();
        com.nearme.play.sdk.utils.PreferenceUtil.put(com.nearme.common.util.AppUtil.getAppContext(), "gsp_qlm", ageCacheKey, accountAgeType);
    }

    /**
     *
     * 获取实名认证的成人/未成人标签
     * */

    public String getAccountAgeType() {
        // An empty in-memory tag is loaded from preferences, defaulting to UNKNOWN, so a restarted
        // process still has the last known value.
        if (TextUtils.isEmpty(accountAgeType)) {
            // read age type from local
            String typeKey = ageCacheKey;
            QGLog.logDebug("EngineQuickLogin", "getAccountAgeType; get from file ");
            accountAgeType = com.nearme.play.sdk.utils.PreferenceUtil.get(com.nearme.common.util.AppUtil.getAppContext(), "gsp_qlm", typeKey, unknownAgeType);
        }
        QGLog.logDebug("EngineQuickLogin", "getAccountAgeType; get type is " + accountAgeType);

        long updateTimeStamp = SystemClock.elapsedRealtime();
        long gap = updateTimeStamp - lastAgeUpdateTime;
        // Example: a gap of 700000 ms passes 630000 and starts a refresh. The value returned is
        // the one held now; the refresh changes the field when its callback runs.
        if (gap >= ageRefreshInterval) {
            // 超过刷新间隔，重新获取标签
            refreshAccountAgeType(com.nearme.common.util.AppUtil.getAppContext());
        }

        return accountAgeType;
    }

    /**
     * 刷新成人/未成人标签
     */
    public void refreshAccountAgeType(final Context context) {
        // 刷新实名制态信息
        if (context == null) {
            return;
        }

        // Not synchronized, so the guard relies on callers and callbacks being on one thread.
        if (refreshingAgeType) {
            return;
        }

        QGLog.logDebug("EngineQuickLogin", "refreshAccountAgeType; start");
        refreshingAgeType = true;

        AccountAgent.getSignInAccount(context, "com.nearme.play", new AccountNameTask.onReqAccountCallback() {
            @Override
            public void onReqFinish(Object o) {
                onSignInFinished((SignInAccount) o);
            }

            @Override
            public void onReqLoading() {
                
            }

            @Override
            public void onReqStart() {
                
            }

            public void onSignInFinished(SignInAccount signInAccount) {
                refreshingAgeType = false;
                // When nobody is signed in, the tag becomes UNKNOWN and the name becomes empty.
                if (signInAccount == null || !signInAccount.isLogin || TextUtils.isEmpty(signInAccount.token)) {
                    QGLog.logDebug("EngineQuickLogin", "refreshAccountAgeType; end, you do not login");
                    setAccountAgeType("quick login4", unknownAgeType);
                    setUserName("quick login4", "");
                } else {
                    BasicUserInfo basicUserInfo = signInAccount.userInfo;
                    // A signed-in account without userInfo leaves the tag, name and timestamp
                    // unchanged, so the next getAccountAgeType triggers another refresh.
                    if (null != basicUserInfo) {
                        String age = basicUserInfo.classifyByAge;
                        QGLog.logDebug("EngineQuickLogin", "refreshAccountAgeType; end, get type is " + age);
                        setAccountAgeType("quick login5", age);
                        setUserName("quick login4", basicUserInfo.userName);       
                    }
                }
            }
        });
    }
    
    public void setUserName(String where,String name) {
        userName = name;
    }
    
    public String getUserName() {
        return userName;
    }

    /**
     * The platform token, the same as getPlatToken.
     */
    public String getToken() {
        return platToken;
    }

    /**
     * Same value as isLoggedIn.
     */
    public boolean isLogin() {
        return loggedIn;
    }

    /**
     * Same value as getUid; unlike getAccountKey, it can return null.
     */
    public String getUserId() {
        return uid;
    }

    /**
     * Keys what is kept per account; "" while nobody is logged in.
     */
    public String getAccountKey() {
        return uid == null ? "" : uid;
    }

    /**
     * The account SDK's token for the signed-in account, or null.
     */
    public String getAccountId() {
        return PlatformDebugUtil.getAccountToken(AppContextHolder.getAppContext());
    }

    /**
     * The account's id (ssoid) in the account SDK, "" when not signed in.
     */
    public String getOpenId() {
        AccountEntity entity = AccountAgent.getAccountEntity(AppContextHolder.getAppContext(), "com.nearme.play");
        return entity == null || entity.ssoid == null ? "" : entity.ssoid;
    }

    /**
     * After a real-name check the adult/minor tag is fetched again.
     */
    public void saveRealName(Context context) {
        refreshAccountAgeType(context);
    }
}
