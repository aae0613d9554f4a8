/*
 * Enforces play-time limits for an instant game. It fetches an anti-addiction config, checks the
 * account's real-name status, classes the player as a guest or by age group, then runs a
 * self-rescheduling loop that shows reminder, limit and quit dialogs. The work is driven by
 * message codes on a private HandlerThread and dispatched in handleMessage; the usual chain is 900
 * (start), then 910 (fetch config), then 911, then 920 or time control, then 930 or 931
 * (classify), then the 1020 guest loop or the 1060 user loop. init must run first, since it
 * creates the handler and registers the lifecycle and login listeners, and nothing starts until a
 * login callback queues 900. Network callbacks race delayed timeout messages (913 for config, 941
 * for name checks) and act only while their timeout is still pending, while per-day flags from
 * AntiAddictionUtils keep each tip to once a day.
 */
package app.instant;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.nearx.uikit.widget.dialog.NearAlertDialog;
import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.AccountObserver;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.SdkResourceIds;
import com.nearme.play.sdk.addiction.error.AntiAdditionErrorCode;
import com.nearme.play.sdk.addiction.error.ErrorCodeFormatter;
import com.nearme.play.sdk.common.dialog.CustomDialog;
import com.nearme.play.sdk.splash.SplashAdManager;
import com.nearme.play.sdk.splash.SplashAdView;
import com.nearme.play.sdk.utils.MessageDispatcher;
import com.nearme.play.sdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A singleton that is also the Handler.Callback for its own worker thread, so every message code
 * sent to handler arrives in handleMessage on that thread.
 */
public class AntiAddictionManager implements Handler.Callback {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built object.
     * onDestroy sets it back to null, so the next getInstance call builds a fresh manager with no
     * handler, config or state, and that manager needs init again.
     */
    private static volatile AntiAddictionManager instance;

    /**
     * Created once per instance in init. handleMessage and userStrategyRunnable run on this
     * thread's looper, while guestStrategyRunnable is handed to ThreadUtil.runInBackground
     * instead.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    private Activity activity;
    /**
     * The engine helper taken from InstantGameSdk in init. getLong reads played time, setVid(0) is
     * used as the play-time reset, and putInt(null, 0) is called on every quit or refuse path in
     * this class.
     */
    private StatsStore playTimeRecord;

    private int userType = 0; // 0: unknown, 1: guest, 3/4/5: under 8/16/18, 6: 18 or older
    /**
     * Counts consecutive failed config requests. Three immediate retries are allowed, so the
     * fourth failure resets it to 0 and sends 912.
     */
    private int configRetryCount = 0;
    private boolean configLoaded = false;
    /**
     * Delay before re-requesting config from the config-fail path. installGetConfigTimeout sets it
     * to defaultRetryDelay, and running out of retries sets it to maxRetryDelay.
     */
    private int configRetryDelay = 0;
    /**
     * 3000 ms and 5000 ms; apart from its initial 0, these are the only values configRetryDelay
     * takes.
     */
    private int defaultRetryDelay = 3 * 1000;
    private int maxRetryDelay = 5 * 1000;
    /**
     * Retry counter and delay for name checks, shared by checkNameOnGameStart and
     * checkNameOnTimeControl. A success, or reaching the retry limit, resets both to 0.
     */
    private int checkNameRetryCount = 0;
    private int checkNameRetryDelay = 0;

    /**
     * Each of these dialog fields is cleared by the dialog's own onDismiss handler, so the
     * isShowing guards in the show methods see null once a dialog has closed.
     */
    private NearAlertDialog configFailDialog;
    /**
     * Set from the config-fail dialog's onShow and never cleared here. After the first showing,
     * showGetConfigFailDialog only re-queues 910 instead of showing the dialog again.
     */
    private boolean configFailDialogShown;
    private NearAlertDialog checkNameFailDialog;
    private NearAlertDialog realNameNotifyDialog;

    /**
     * Null until a request succeeds or a cached copy is loaded on timeout. The stages from 911
     * onward dereference it, so they rely on the config stage having filled it.
     */
    private AntiAddictionConfig config = null;
    private CustomDialog guestLimitDialog;
    private PrivacyStatementDialog statementDialog;
    /**
     * Shared by the fixed-time tip and the allowance tip. The user loop plans no new tip while one
     * of them is showing.
     */
    private TimedTipDialog timeLimitTipsDialog;
    /**
     * The latest successful name-check result. goCheckType reads it, and the game-start check
     * compares adEnabled with isRealName, vipOnly with isMinor, lazyLoad with isSilentAuth and
     * showCount with ageGroup.
     */
    private AdFlags checkRecord;
    /**
     * The config time rules filtered for this user's age by getUserTimeRules. userStrategyRunnable
     * uses only the first entry, and null or empty means no limit.
     */
    private List<AntiAddictionConfig.TimeDuration> userTimeRules;

    /**
     * True between the game's own login start and finish callbacks. While it is set, the
     * config-fail, name-fail and guest-limit dialogs are not shown.
     */
    private boolean guestLoginInProgress = false;
    /**
     * Set once the auth dialog reports a real-name success. From then on startTimeControl always
     * re-queries through 930, and maybeShowRealNameNotify returns at once.
     */
    private boolean realNameDone = false;
    /**
     * Becomes true on the first user-loop pass where the first rule's isForbiddenAt returns true.
     * It is passed as shouldQuit to the fixed-time dialog, which shows the 8-second tip first only
     * when shouldQuit is true.
     */
    private boolean timeLimitActive = false;
    /**
     * Set when the guest taps login on the limit dialog. It is cleared by that login's result or
     * by startAntiAddiction, and onResume returns early while it is set.
     */
    private boolean guestLoggingIn = false;
    /**
     * paused follows onPause and onResume. A config request made while paused sets
     * retryConfigPending, and onResume resends 910 when it finds the flag set.
     */
    private boolean paused = false;
    private boolean retryConfigPending = false;

    /**
     * Double-checked locking: the unsynchronised read handles the common case, and the second
     * check inside the lock stops two threads that both saw null from creating two managers.
     */
    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    private AntiAddictionManager() {
    }

    /**
     * Must run before any lifecycle callback arrives, because those callbacks return early without
     * a handler or call methods that use it. A repeated call reuses the thread and handler and
     * replaces the activity.
     */
    public void init(Activity activity) {
        Intent intent = activity.getIntent();
        // A true boolean extra under AntiAddictionConfig.tag skips all setup. No handler is
        // created and no listeners are registered, so the checking flow never starts for this
        // launch.
        boolean isStart = intent != null && intent.getBooleanExtra(AntiAddictionConfig.tag, false);

        if (!isStart) {
            Log.w("EngineAntiAddictionManagerII", "init and wait login callback");
            this.activity = activity;
            playTimeRecord = InstantGameSdk.getEngineHelper();
            if (handlerThread == null) {
                // The process id is appended to the thread name. handleMessage runs on this
                // thread.
                handlerThread = new HandlerThread("EngineAntiAddictionManagerII" + '-' + android.os.Process.myPid());
                handlerThread.start();
            }
            if (handler == null) {
                handler = new Handler(handlerThread.getLooper(), this);
            }
            AccountObserver observer = InstantGameSdk.getUserConfig();
            // Removing each listener before adding it keeps a repeated init from registering it
            // twice, which would double every callback.
            observer.removeObserver(lifecycleListener);
            observer.addObserver(lifecycleListener);
            CpLoginHandler.removeLoginListener(cpLoginListener);
            CpLoginHandler.addLoginListener(cpLoginListener);
            return;
        }
        Logger2.debug("EngineAntiAddictionManagerII", "anti init skip by start, this only special git branch has thi function");
    }

    /**
     * Tracks the game's own login flow. When it starts, both failure dialogs are dismissed, and
     * guestLoginInProgress keeps them and the guest dialog from showing until it finishes. The
     * success and failure callbacks only log.
     */
    private final LoginListener cpLoginListener = new LoginListener() {
        @Override
        public void onLoginStart() {
            Log.w("EngineAntiAddictionManagerII", "cp start login");
            guestLoginInProgress = true;
            AntiAddictionDialogs.dismissDialog(configFailDialog);
            AntiAddictionDialogs.dismissDialog(checkNameFailDialog);
        }

        @Override
        public void onLoginFinished() {
            Log.w("EngineAntiAddictionManagerII", "cp end login");
            guestLoginInProgress = false;
        }

        @Override
        public void onLoginSuccess() {
            Log.w("EngineAntiAddictionManagerII", "cp login success,will refresh status");
        }

        @Override
        public void onLoginFail() {
            Log.w("EngineAntiAddictionManagerII", "cp login failed");
        }
    };

    /**
     * Account and activity lifecycle callbacks from InstantGameSdk.getUserConfig(). They start,
     * pause, resume and tear down the checking flow.
     */
    private final AccountObserver.Lifecycle.ComponentBase lifecycleListener = new AccountObserver.Lifecycle.ComponentBase() {
        @Override
        public void onLogin(boolean isLogin, String openId) {
            if (handler == null) {
                return;
            }
            // A pending 900 means a start is already queued within the 5-second delay below, so
            // further login callbacks in that window are ignored.
            if (handler.hasMessages(900)) {
                Log.w("EngineAntiAddictionManagerII", "login callback; has started , return");
                return;
            }
            // For a player already classed as guest, only a real login with an openId restarts the
            // flow. Before the restart, the guest loop (1020) is cancelled and any open
            // guest-limit dialog is closed on the main thread.
            if (userType == 1) {
                if (!isLogin || TextUtils.isEmpty(openId)) {
                    Log.w("EngineAntiAddictionManagerII", "login callback; guest type not changed");
                    return;
                }
                cancelMessage(1020);
                if (guestLimitDialog != null && guestLimitDialog.isShowing()) {
                    Logger2.info("EngineAntiAddictionManagerII", "login callback; guest dialog to dismiss");
                    ThreadUtil.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, because the dialog's own onDismiss
                            // may already have cleared the field.
                            if (guestLimitDialog != null) {
                                guestLimitDialog.dismiss();
                                guestLimitDialog = null;
                            }
                        }
                    });
                }
            }
            Log.w("EngineAntiAddictionManagerII", "login callback; login " + isLogin + " , start anti");
            // The restart runs 5000 ms later, which also merges several quick login callbacks into
            // one start through the hasMessages(900) guard above.
            handler.sendEmptyMessageDelayed(900, 5000);
        }

        @Override
        public void onResume() {
            paused = false;
            // A config request that arrived while paused is redone first, and the user-type checks
            // are skipped on this resume.
            if (retryConfigPending && handler != null) {
                handler.sendEmptyMessage(910);
                Log.w("EngineAntiAddictionManagerII", "onResume; retry request config");
                return;
            }
            if (guestLoggingIn) {
                Log.w("EngineAntiAddictionManagerII", "onResume; guest is login , wait login callback");
                return;
            }
            // Resume restarts the loop by type: 0 is still waiting, 1 runs the guest loop after
            // 1000 ms, 6 gets no loop, and any other value (3, 4, 5 or 2) runs the user loop after
            // 1000 ms.
            if (userType == 0) {
                Log.w("EngineAntiAddictionManagerII", "onResume; u type is unKnow or wait start");
            } else if (userType == 1) {
                Log.w("EngineAntiAddictionManagerII", "onResume; u type is guest");
                scheduleCheckGuestStrategy(1000);
            } else if (userType == 6) {
                Log.w("EngineAntiAddictionManagerII", "onResume; u type not in defind area ");
            } else {
                Log.w("EngineAntiAddictionManagerII", "onResume; u type is " + userType);
                scheduleCheckUserStrategy(1000);
            }
        }

        @Override
        public void onPause() {
            Log.w("EngineAntiAddictionManagerII", "onPause; pause anti");
            // Only the two loop messages are cancelled. Config and name-check messages already
            // queued still run, and requestConfig then parks itself while paused.
            paused = true;
            cancelMessage(1020);
            cancelMessage(1060);
        }

        @Override
        public void onDestroy() {
            Log.w("EngineAntiAddictionManagerII", "onDestroy; clear");
            // Quitting the thread drops its queued messages. Clearing instance means the next
            // getInstance builds a new manager that must be initialised again.
            if (handlerThread != null) {
                handlerThread.quit();
            }
            InstantGameSdk.getUserConfig().removeObserver(lifecycleListener);
            CpLoginHandler.removeLoginListener(cpLoginListener);
            instance = null;
        }
    };

    /**
     * The dispatch table for every message code. 912 (retries exhausted) and 913 (timeout) both
     * lead to onGetConfigTimeOut, and 940 (retries exhausted) and 941 (timeout) both lead to the
     * name-check failure dialog. It returns true for every non-null message, unknown codes
     * included.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message == null) {
            return false;
        }
        switch (message.what) {
            case 900:
                startAntiAddiction();
                break;
            case 910:
                requestConfig();
                break;
            case 911:
                // Message 911 carries no payload. onGetConfig reads the stored config field to
                // decide the next step.
                onGetConfig(config, false);
                break;
            case 912:
            case 913:
                onGetConfigTimeOut();
                break;
            case 920:
                checkNameOnGameStart();
                break;
            case 1000:
                handleRealNameMessage(message);
                break;
            case 930:
                checkNameOnTimeControl();
                break;
            case 931:
                goCheckType();
                break;
            case 940:
            case 941:
                showCheckNameFailDialog();
                break;
            case 1020:
                usingGuestStrategy();
                break;
            case 1060:
                usingUserStrategy();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Clears guestLoggingIn because a login callback has now arrived, then starts the chain with a
     * config request.
     */
    private void startAntiAddiction() {
        Log.w("EngineAntiAddictionManagerII", "startAntiAddiction;");
        guestLoggingIn = false;
        handler.sendEmptyMessage(910);
    }

    private void requestConfig() {
        // While paused, the request is parked in retryConfigPending, and onResume resends 910.
        if (paused) {
            retryConfigPending = true;
            Log.w("EngineAntiAddictionManagerII", "requestConfig; game in pause");
            return;
        }

        retryConfigPending = false;
        // A config fetched successfully is reused on later restarts without a network request. A
        // cached config loaded on timeout does not set configLoaded, so the next 910 fetches
        // again.
        if (configLoaded) {
            Log.w("EngineAntiAddictionManagerII", "requestConfig; config has get , continue");
            handler.sendEmptyMessage(911);
            return;
        }

        Log.w("EngineAntiAddictionManagerII", "requestConfig;");
        final StatsStore.GameInfo gameInfo = InstantGameSdk.getGameInfo();
        final String pkgName = gameInfo.getPkgName();
        final String gameId = gameInfo.getGameId();
        // The timeout is armed before the request, so the callback can tell from whether 913 is
        // still pending if the time has already run out.
        installGetConfigTimeout();

        AntiAddictionQueryRequest request = new AntiAddictionQueryRequest(pkgName, gameId);
        request.doRequest(new AntiAddictionQueryRequest.QueryCallback() {
            @Override
            public void onResult(boolean success, String errorCode, String msg, AntiAddictionConfig config) {
                Log.w("EngineAntiAddictionManagerII", "requestConfig; result is " + success + "; msg is " + msg + "; code is " + errorCode);
                EventTracker.getInstance().createEvent(activity, "20_1000", "1026")
                        .addParam("step", "1")
                        .addParam("s", success ? "1" : "0")
                        .addParam("d", config == null ? "0" : "1")
                        .send();

                // A missing 913 means the timeout already fired and onGetConfigTimeOut took over,
                // or the timeout was removed, so this late result is dropped.
                if (!handler.hasMessages(913)) {
                    Log.w("EngineAntiAddictionManagerII", "requestConfig; request time out , return");
                    return;
                }

                uninstallGetConfigTimeout();
                // On success the config is kept in memory and saved under the package name, which
                // is what AntiAddictionConfig.loadFromCache reads back when a later fetch times
                // out.
                if (success && config != null) {
                    configRetryCount = 0;
                    AntiAddictionManager.this.config = config;
                    configLoaded = true;
                    config.saveConfig(AppContextHolder.getContext(), pkgName);
                    handler.sendEmptyMessage(911);
                    return;
                }

                // Failures retry at once: counts 1 to 3 resend 910, and each retry re-arms the 913
                // timeout. The fourth failure resets the count, sets the 5000 ms retry delay and
                // sends 912, which falls back to the cache or the failure dialog.
                configRetryCount++;
                if (configRetryCount <= 3) {
                    handler.sendEmptyMessage(910);
                    return;
                }
                configRetryCount = 0;
                configRetryDelay = maxRetryDelay;
                handler.sendEmptyMessage(912);
            }
        });
    }

    /**
     * A real-name status on game run of 0, or needCheck, goes straight to time control; otherwise
     * 920 queries the account first. Both callers here pass needCheck as false.
     */
    private void onGetConfig(AntiAddictionConfig config, boolean needCheck) {
        int realNameStatus = this.config.getRealNameStatusOnGameRun();
        if (needCheck || realNameStatus == 0) {
            Log.w("EngineAntiAddictionManagerII", needCheck ? "onGetConfig; skip real name by code" : "onGetConfig; need not real name when game start ");
            startTimeControl();
        } else {
            Log.w("EngineAntiAddictionManagerII", "onGetConfig; need check real name");
            handler.sendEmptyMessage(920);
        }
    }

    /**
     * Runs the name check at game start for logged-in accounts. Its callback starts time control,
     * asks for real-name auth through 1000, retries, or reports failure through 940.
     */
    private void checkNameOnGameStart() {
        boolean isStrict = AccountStats.getInstance().isLogin();
        final String openId = AccountStats.getInstance().getOpenId();
        final String uid = AccountStats.getInstance().getUid();
        // isLogin with a non-empty openId counts as a logged-in account; any other state
        // follows the guest path.
        if (isStrict && !TextUtils.isEmpty(openId)) {
            Log.w("EngineAntiAddictionManagerII", "checkNameOnGameStart; current u only login");
            EventTracker.getInstance().createEvent(activity, "20_1000", "1026")
                    .addParam("step", "2")
                    .addParam("l", "1")
                    .send();
            // Arms 941 as this query's timeout. If it fires first, handleMessage shows the
            // name-check failure dialog and the callback below ignores the result.
            installCheckNameTimeout("game start");

            RealNameManager.getInstance().queryRealName(activity, AccountStats.getInstance().getPlatToken(), new RealNameRequest.RealNameCallback() {
                @Override
                public void onResult(boolean success, int statusCode, String deviceId, String userId, boolean isRealName, boolean isMinor, int ageGroup, boolean isSilentAuth) {
                    String msg = String.format("result=%s, r=%s, a=%s, e=OH0001%s00", success, isRealName, isMinor, ageGroup);
                    Log.w("EngineAntiAddictionManagerII", "CheckNameOnGameStart; " + msg);
                    if (success) {
                        EventTracker.getInstance().createEvent(activity, "20_1000", "1026")
                                .addParam("step", "3")
                                .addParam("s", "1")
                                .addParam("r", isRealName ? "1" : "0")
                                .addParam("a", isMinor ? "1" : "0")
                                .send();
                    } else {
                        EventTracker.getInstance().createEvent(activity, "20_1000", "1026")
                                .addParam("step", "3")
                                .addParam("s", "0")
                                .addParam("i", userId)
                                .send();
                    }

                    // The same race guard as the config request: a missing 941 means the timeout
                    // already fired, so the late result is dropped.
                    if (!handler.hasMessages(941)) {
                        Log.w("EngineAntiAddictionManagerII", "CheckNameOnGameStart; request time out , return");
                        return;
                    }

                    uninstallCheckNameTimeout();
                    // A result identical to the stored checkRecord stops here, so a repeated check
                    // with unchanged status does not restart time control or reissue the auth
                    // prompt.
                    if (checkRecord != null && checkRecord.adEnabled == isRealName && checkRecord.vipOnly == isMinor && checkRecord.lazyLoad == isSilentAuth && checkRecord.showCount == ageGroup) {
                        Log.w("EngineAntiAddictionManagerII", "CheckNameOnGameStart; the same info , so return");
                        return;
                    }

                    if (success) {
                        checkNameRetryCount = 0;
                        checkNameRetryDelay = 0;
                        checkRecord = new AdFlags(isRealName, isMinor, ageGroup, isSilentAuth);
                        // Time control starts when the config needs no real name at game run or
                        // the account is already real-named; otherwise message 1000 opens the auth
                        // dialog with the current account data.
                        if (config.getRealNameStatusOnGameRun() == 0 || isRealName) {
                            maybeShowRealNameNotify(success, isRealName, isSilentAuth, uid);
                            startTimeControl();
                        } else {
                            handler.sendEmptyMessage(1000);
                        }
                    } else {
                        AntiAddictionSettings settings = AntiAddictionSettings.getInstance();
                        int maxRetry = settings.getCnrmcValue();
                        int retryDelay = settings.getCnrmiMillis();

                        // Retries follow the settings' limit and interval. With a limit of 2,
                        // failures 1 and 2 re-queue 920 after the interval, and failure 3 resets
                        // both counters and sends 940.
                        checkNameRetryCount++;
                        if (checkNameRetryCount <= maxRetry) {
                            // checkNameRetryDelay is 0 only on the first failure, and it is set to
                            // the interval either way, so every retry waits the same
                            // getCnrmiMillis time.
                            if (checkNameRetryDelay == 0) {
                                checkNameRetryDelay = retryDelay;
                            }
                            handler.sendEmptyMessageDelayed(920, checkNameRetryDelay);
                            checkNameRetryDelay = retryDelay;
                        } else {
                            checkNameRetryCount = 0;
                            checkNameRetryDelay = 0;
                            handler.sendEmptyMessage(940);
                        }
                    }
                }
            });
        } else {
            // Without a login that has an openId, the start-up check is skipped, and
            // startTimeControl classes the player as a guest.
            EventTracker.getInstance().createEvent(activity, "20_1000", "1026")
                    .addParam("step", "2")
                    .addParam("l", "0")
                    .send();
            Log.w("EngineAntiAddictionManagerII", "CheckNameOnGameStart; no login as guest");
            startTimeControl();
        }
    }

    /**
     * Reads an optional retry count, status, uid and token from the message's Bundle. The 1000
     * sent by checkNameOnGameStart carries none, so the fallback below uses the live account and
     * config status.
     */
    private void handleRealNameMessage(final Message message) {
        // The auth flow runs on the MessageDispatcher handler rather than on the worker thread
        // that received 1000.
        MessageDispatcher.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = message.getData();
                if (bundle != null && bundle.size() > 0) {
                    int retryCount = bundle.getInt("retryTime");
                    int realNameStatus = bundle.getInt("realNameStatus");
                    String uid = bundle.getString("uid");
                    String token = bundle.getString("platToken");
                    doRealName(uid, token, retryCount, realNameStatus);
                    return;
                }

                final String platToken = AccountStats.getInstance().getPlatToken();
                final String uid = AccountStats.getInstance().getUid();
                int realNameStatus = config.getRealNameStatusOnGameRun();
                // With no Bundle, the current platform token is passed and the retry count
                // starts at 0.
                doRealName(uid, platToken, 0, realNameStatus);
            }
        });
    }

    /**
     * The entry point to the time-limit phase. It is entered again after a successful real-name
     * auth and when the skippable auth dialog is declined.
     */
    private void startTimeControl() {
        boolean isStrict = AccountStats.getInstance().isLogin();
        final String openId = AccountStats.getInstance().getOpenId();

        // Guest classification. With total-time control off, single-game limiting is enabled,
        // which makes the loops read play time under this package name instead of the null key.
        if (!isStrict || TextUtils.isEmpty(openId)) {
            Log.w("EngineAntiAddictionManagerII", "startTimeControl; u as guest");
            userType = 1;
            config.setSingleGameLimit(!config.isTotalTimeControlEnabled());
            EventTracker.getInstance().createEvent(activity, "20_1000", "1026")
                    .addParam("step", "4")
                    .addParam("l", "0")
                    .addParam("t", "" + userType)
                    .send();
            scheduleCheckGuestStrategy(0);
            return;
        }

        Log.w("EngineAntiAddictionManagerII", "startTimeControl; current u is only login");
        // With time rules disabled, no loop is scheduled for a logged-in user;
        // ConfigManager.getInstance().start() is called instead.
        if (!config.isTimeRuleEnabled()) {
            Log.w("EngineAntiAddictionManagerII", "startTimeControl; no control in config , return");
            ConfigManager.getInstance().start();
            return;
        }

        EventTracker.getInstance().createEvent(activity, "20_1000", "1026")
                .addParam("step", "4")
                .addParam("l", "1")
                .send();
        // A name check done at game start leaves checkRecord set, so 931 classifies from it
        // without a second request. After real-name auth, or with no stored record, 930 queries
        // again.
        if (!realNameDone && checkRecord != null) {
            handler.sendEmptyMessage(931);
        } else {
            handler.sendEmptyMessage(930);
        }
    }

    /**
     * Turns checkRecord into userType and userTimeRules, then starts the user loop or shows the
     * privacy statement first.
     */
    private void goCheckType() {
        Log.w("EngineAntiAddictionManagerII", "goCheckType;");
        if (checkRecord == null) {
            Log.w("EngineAntiAddictionManagerII", "goCheckType; record is null , retry");
            handler.sendEmptyMessage(930);
            return;
        }

        boolean adEnabled = checkRecord.adEnabled;
        int showCount = checkRecord.showCount;
        boolean vipOnly = checkRecord.vipOnly;

        // adEnabled holds the value compared with isRealName at the game-start check. When it is
        // false, the account is treated as age 1 with type 3.
        if (!adEnabled) {
            // Both branches here amount to setSingleGameLimit(!isTotalTimeControlEnabled()), the
            // same rule the guest path uses.
            if (!config.isTotalTimeControlEnabled()) {
                config.setSingleGameLimit(true);
            } else {
                config.setSingleGameLimit(false);
            }
            Log.w("EngineAntiAddictionManagerII", "goCheckType; u has login but no real , as age is 0");
            userType = 3;
            userTimeRules = getUserTimeRules(1, config.getTimeRules());
            scheduleCheckUserStrategy(0);
            return;
        }

        // An ageGroup (showCount) of 0 is treated as age 1. With adEnabled true at this point,
        // getControlType maps 0 to 3, 12 to 4, 17 to 5 and 20 to 6.
        userType = getControlType(showCount == 0 ? 1 : showCount, true);
        userTimeRules = getUserTimeRules(showCount == 0 ? 1 : showCount, config.getTimeRules());
        Log.w("EngineAntiAddictionManagerII", "goCheckType; control u as " + userType);
        final String uid = AccountStats.getInstance().getUid();
        // When vipOnly (the value compared with isMinor) is false, a statement URL is configured
        // and this uid has not accepted it, both loops are cancelled and the statement dialog
        // decides what follows; agreeing schedules the user loop.
        if (!vipOnly && !TextUtils.isEmpty(config.getPrivacyStatementUrl()) && !AntiAddictionUtils.isStatementAccepted(activity, uid)) {
            cancelMessage(1060);
            cancelMessage(1020);
            showStatement(uid);
        } else {
            if (!config.isTotalTimeControlEnabled()) {
                config.setSingleGameLimit(true);
            } else {
                config.setSingleGameLimit(false);
            }
            scheduleCheckUserStrategy(0);
        }
    }

    /**
     * Re-queries real-name status during time control. Unlike the game-start check, once retries
     * run out it still goes on to classification with whatever the last result held.
     */
    private void checkNameOnTimeControl() {
        String platToken = AccountStats.getInstance().getPlatToken();
        final String uid = AccountStats.getInstance().getUid();
        installCheckNameTimeout("time control");
        RealNameManager.getInstance().queryRealName(activity, platToken, new RealNameRequest.RealNameCallback() {
            @Override
            public void onResult(boolean success, int statusCode, String deviceId, String userId, boolean isRealName, boolean isMinor, int ageGroup, boolean isSilentAuth) {
                String msg = String.format("result=%s, r=%s, a=%s, e=OH0002%s00", success, isRealName, isMinor, ageGroup);
                Log.w("EngineAntiAddictionManagerII", "CheckNameOnTimeControl; " + msg);
                if (success) {
                    EventTracker.getInstance().createEvent(activity, "20_1000", "1026")
                            .addParam("step", "5")
                            .addParam("s", "1")
                            .addParam("r", isRealName ? "1" : "0")
                            .addParam("a", isMinor ? "1" : "0")
                            .addParam("t", userType + "")
                            .send();
                } else {
                    EventTracker.getInstance().createEvent(activity, "20_1000", "1026")
                            .addParam("step", "5")
                            .addParam("s", "0")
                            .addParam("i", userId)
                            .send();
                }

                if (!handler.hasMessages(941)) {
                    Log.w("EngineAntiAddictionManagerII", "CheckNameOnTimeControl; request time out , return");
                    return;
                }

                uninstallCheckNameTimeout();
                // Only failures within the retry limit re-queue 930. A success, or a failure after
                // the limit, falls through to reset the counters and classify.
                if (!success) {
                    AntiAddictionSettings settings = AntiAddictionSettings.getInstance();
                    int maxRetry = settings.getCnrmcValue();
                    int retryDelay = settings.getCnrmiMillis();

                    checkNameRetryCount++;
                    if (checkNameRetryCount <= maxRetry) {
                        if (checkNameRetryDelay == 0) {
                            checkNameRetryDelay = retryDelay;
                        }
                        handler.sendEmptyMessageDelayed(930, checkNameRetryDelay);
                        checkNameRetryDelay = retryDelay;
                        return;
                    }
                }

                checkNameRetryCount = 0;
                checkNameRetryDelay = 0;
                // An existing record from the game-start check is kept unless realNameDone is set,
                // so fresh values replace it only after a successful auth or when no record was
                // stored.
                if (checkRecord == null || realNameDone) {
                    checkRecord = new AdFlags(isRealName, isMinor, ageGroup, isSilentAuth);
                }
                // 931 is queued before the optional notify dialog, and the two proceed
                // independently.
                handler.sendEmptyMessage(931);
                maybeShowRealNameNotify(success, isRealName, isSilentAuth, uid);
            }
        });
    }

    /**
     * Returns the config's real-name status for payment, or 0 while no config has been loaded or
     * cached.
     */
    public int isControlledOnPay() {
        if (config != null) {
            Logger2.debug("EngineAntiAddictionManagerII", "isControlledOnPay; config!=null");
            return this.config.getRealNameStatusOnPay();
        }
        Logger2.debug("EngineAntiAddictionManagerII", "isControlledOnPay; config=null,use real name no");
        return 0;
    }

    /**
     * Builds the privacy statement dialog on the UI thread and reuses it while the field holds it.
     * Each button clears the field, so a later call builds a fresh one.
     */
    private void showStatement(final String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Logger2.debug("EngineAntiAddictionManagerII", "showStatement=" + uid);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (statementDialog == null) {
                    statementDialog = new PrivacyStatementDialog(activity, config.getPrivacyStatementUrl());
                    statementDialog.setListener(new PrivacyStatementDialog.StatementListener() {
                        @Override
                        public void onAgree(PrivacyStatementDialog dialog) {
                            dialog.dismiss();
                            // Acceptance is stored per uid, and goCheckType checks it with
                            // isStatementAccepted before showing the dialog again.
                            AntiAddictionUtils.markStatementAccepted(activity, uid);
                            scheduleCheckUserStrategy(0);
                            statementDialog = null;
                        }

                        @Override
                        public void onDisagree(PrivacyStatementDialog dialog) {
                            dialog.dismiss();
                            // Refusing ends in playTimeRecord.putInt(null, 0), the same call each
                            // quit button in this class makes.
                            playTimeRecord.putInt(null, 0);
                            statementDialog = null;
                        }
                    });
                }
                if (!statementDialog.isShowing()) {
                    statementDialog.show();
                }
            }
        });
    }

    /**
     * Shows the real-name auth dialog unless the status is 0 or an auth dialog is already showing.
     * Declining in mode 1 calls putInt(null, 0), while declining in mode 2 continues into time
     * control; mode 2 is also reported with skip_allowed 1.
     */
    private void doRealName(final String uid, String token, final int retryCount, int realNameStatus) {
        Log.w("EngineAntiAddictionManagerII", "doRealName; retryCount is " + retryCount);
        if (realNameStatus == 0) {
            Logger2.debug("EngineAntiAddictionManagerII", "doRealName; need not real name");
            return;
        }
        if (RealNameManager.getInstance().isDialogShowing()) {
            Logger2.debug("EngineAntiAddictionManagerII", "doRealName; dialog has show");
            return;
        }

        // Status 1 gives mode 1; status 2 or any other non-zero value gives mode 2.
        int mode = realNameStatus != 1 ? 2 : 1;
        String tips = AntiAddictionConfig.getTipText(config, activity, 8, "");
        // The request's CacheMeta carries tip text 8 as its label and MODE_ONE as its version. The
        // callbacks report the version of the CacheMeta they receive as popup_source, or "0" when
        // it is null.
        CacheMeta cacheMeta = new CacheMeta();
        cacheMeta.setLabel(tips);
        cacheMeta.setVersion(RealNameManager.MODE_ONE);
        String tip = AntiAddictionConfig.getTipText(config, activity, 11, "");
        final int dialogMode = mode;
        RealNameManager.getInstance().setTip(true, tip).showAuthDialog(activity, token, new RealNameManager.AuthCallback() {
            @Override
            public void onRealNameResult(boolean success, int statusCode, CacheMeta meta) {
                Log.w("EngineAntiAddictionManagerII", "doRealName; onNeedShowDialog; start show dialog is" + success);
            }

            @Override
            public void onAction(int action, CacheMeta cacheMeta) {
                // For confirm actions onAction only sends events; the cancel branch is what ends
                // or continues the session, depending on dialogMode.
                if (dialogMode == 1) {
                    Log.w("EngineAntiAddictionManagerII", "doRealName; quit game");
                    if (action == RealNameManager.ACTION_CONFIRM) {
                        EventTracker.getInstance().createEvent(activity, "5000", "862")
                                .addParam("type", "6")
                                .addParam("action", "4")
                                .addParam("trigger_stage", "play")
                                .addParam("skip_allowed", dialogMode == 2 ? "1" : "0")
                                .addParam("button_content", "退出")
                                .addParam("content_type", "app")
                                .addParam("content_id", InstantGameSdk.getGameName())
                                .addParam("popup_source", cacheMeta != null ? String.valueOf(cacheMeta.getVersion()) : "0")
                                .send();
                    } else if (action == RealNameManager.ACTION_CANCEL) {
                        EventTracker.getInstance().createEvent(activity, "10_1002", "10_1002_001")
                                .addParam("mod_id", "40")
                                .addParam("page_id", "100")
                                .addParam("cont_type", "popup")
                                .addParam("cont_desc", "secondary_to_retain")
                                .addParam("rela_cont_type", "button")
                                .addParam("rela_cont_desc", "no")
                                .addParam("popup_source", cacheMeta != null ? String.valueOf(cacheMeta.getVersion()) : "0")
                                .send();
                        playTimeRecord.putInt(null, 0);
                    }
                } else {
                    Log.w("EngineAntiAddictionManagerII", "doRealName; skip ");
                    if (action == RealNameManager.ACTION_CONFIRM) {
                        EventTracker.getInstance().createEvent(activity, "5000", "862")
                                .addParam("type", "6")
                                .addParam("action", "4")
                                .addParam("trigger_stage", "play")
                                .addParam("skip_allowed", dialogMode == 2 ? "1" : "0")
                                .addParam("button_content", "跳过")
                                .addParam("content_type", "app")
                                .addParam("content_id", InstantGameSdk.getGameName())
                                .addParam("popup_source", cacheMeta != null ? String.valueOf(cacheMeta.getVersion()) : "0")
                                .send();
                    } else if (action == RealNameManager.ACTION_CANCEL) {
                        EventTracker.getInstance().createEvent(activity, "10_1002", "10_1002_001")
                                .addParam("mod_id", "40")
                                .addParam("page_id", "100")
                                .addParam("cont_type", "popup")
                                .addParam("cont_desc", "secondary_to_retain")
                                .addParam("rela_cont_type", "button")
                                .addParam("rela_cont_desc", "no")
                                .addParam("popup_source", cacheMeta != null ? String.valueOf(cacheMeta.getVersion()) : "0")
                                .send();
                        // In mode 2, declining goes on as an account without real-name auth by
                        // restarting time control.
                        startTimeControl();
                    }
                }
            }

            @Override
            public void onButtonClick(int button, CacheMeta cacheMeta) {
                if (button == RealNameManager.ACTION_CONFIRM) {
                    EventTracker.getInstance().createEvent(activity, "5000", "862")
                            .addParam("type", "6")
                            .addParam("action", "4")
                            .addParam("trigger_stage", "play")
                            .addParam("skip_allowed", dialogMode == 2 ? "1" : "0")
                            .addParam("button_content", "提交")
                            .addParam("content_type", "app")
                            .addParam("content_id", InstantGameSdk.getGameName())
                            .addParam("popup_source", cacheMeta != null ? String.valueOf(cacheMeta.getVersion()) : "0")
                            .send();
                } else if (button == RealNameManager.ACTION_CANCEL) {
                    EventTracker.getInstance().createEvent(activity, "10_1002", "10_1002_001")
                            .addParam("mod_id", "40")
                            .addParam("page_id", "100")
                            .addParam("cont_type", "popup")
                            .addParam("cont_desc", "secondary_to_retain")
                            .addParam("rela_cont_type", "button")
                            .addParam("rela_cont_desc", "yes")
                            .addParam("popup_source", cacheMeta != null ? String.valueOf(cacheMeta.getVersion()) : "0")
                            .send();
                }
            }

            @Override
            public void onDialogShow(int button, CacheMeta cacheMeta) {
                if (button == RealNameManager.ACTION_CONFIRM) {
                    EventTracker.getInstance().createEvent(activity, "5000", "863")
                            .addParam("type", "6")
                            .addParam("content_type", "app")
                            .addParam("trigger_stage", "play")
                            .addParam("skip_allowed", dialogMode == 2 ? "1" : "0")
                            .addParam("content_id", InstantGameSdk.getGameName())
                            .addParam("popup_source", cacheMeta != null ? String.valueOf(cacheMeta.getVersion()) : "0")
                            .send();
                } else if (button == RealNameManager.ACTION_CANCEL) {
                    EventTracker.getInstance().createEvent(activity, "10_1001", "10_1001_001")
                            .addParam("mod_id", "40")
                            .addParam("page_id", "100")
                            .addParam("cont_type", "popup")
                            .addParam("cont_desc", "secondary_to_retain")
                            .addParam("popup_source", cacheMeta != null ? String.valueOf(cacheMeta.getVersion()) : "0")
                            .send();
                }
            }

            @Override
            public void onAuthResult(boolean success, String openId, String msg, boolean realName, boolean isMinor, int ageGroup, boolean silent, CacheMeta cacheMeta) {
                Log.w("EngineAntiAddictionManagerII", "doRealName; onAuthResult; success is " + success);
                EventTracker.getInstance().createEvent(activity, "5000", "864")
                        .addParam("type", "6")
                        .addParam("action", "4")
                        .addParam("button_content", "提交")
                        .addParam("content_type", "app")
                        .addParam("trigger_stage", "play")
                        .addParam("skip_allowed", dialogMode == 2 ? "1" : "0")
                        .addParam("content_id", InstantGameSdk.getGameName())
                        .addParam("is_success", success ? "1" : "0")
                        .addParam("popup_source", cacheMeta != null ? String.valueOf(cacheMeta.getVersion()) : "0")
                        .send();
                // A successful real-name auth is recorded, the real-name cache is cleared and play
                // time is reset with setVid(0). Time control then restarts and re-queries through
                // 930, because realNameDone is now set.
                if (success && realName) {
                    realNameDone = true;
                    AccountStats.getInstance().saveRealName(activity);
                    RealNameManager.getInstance().clearCache();
                    playTimeRecord.setVid(0);
                    startTimeControl();
                }
            }
        }, mode, cacheMeta);
    }

    /**
     * Keeps the rules for which isAgeRestricted(age) is true, in config order. A null rule list
     * gives null and a list with no matches gives an empty list, and the user loop treats both as
     * no limit.
     */
    private List<AntiAddictionConfig.TimeDuration> getUserTimeRules(int age, List<AntiAddictionConfig.TimeDuration> configRules) {
        Logger2.debug("EngineAntiAddictionManagerII", "getUserTimeRules;");
        if (configRules != null) {
            List<AntiAddictionConfig.TimeDuration> result = new ArrayList<AntiAddictionConfig.TimeDuration>();
            for (AntiAddictionConfig.TimeDuration timeDuration : configRules) {
                if (timeDuration.isAgeRestricted(age)) {
                    Log.w("EngineAntiAddictionManagerII", "getUserTimeRules;timeDuration is  " + timeDuration);
                    result.add(timeDuration);
                }
            }
            return result;
        }
        Log.w("EngineAntiAddictionManagerII", "getUserTimeRules;return null");
        return null;
    }

    /**
     * One pass of the logged-in loop. It checks the first rule's fixed window, resets daily play
     * time after the clean time, compares played time against the holiday or workday allowance,
     * shows at most one kind of reminder and reschedules itself; reaching a limit ends the loop.
     */
    private final Runnable userStrategyRunnable = new Runnable() {
        @Override
        public void run() {
            // With no matching rules, ConfigManager is started and no next pass is scheduled.
            if (userTimeRules == null || userTimeRules.size() <= 0) {
                Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; no time limit");
                ConfigManager.getInstance().start();
                return;
            }

            final AntiAddictionConfig.TimeDuration config = userTimeRules.get(0);
            Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; has rules ,size=" + userTimeRules.size());
            Date configTime = AntiAddictionManager.this.config.getCurrentTime();
            int remindLevel = AntiAddictionManager.this.config.getRemindTime();
            boolean hasShowInTimeToday = AntiAddictionUtils.hasTipsShownToday(activity, 6);
            boolean hasShowOutTimeToday = AntiAddictionUtils.hasTipsShownToday(activity, 7);
            boolean isHolidayToday = AntiAddictionManager.this.config.isHolidayToday();
            // The rule is tested against the config's current time rather than the device clock.
            boolean fixedInTime = config.isForbiddenAt(configTime);

            // When isForbiddenAt is false, the fixed-time arrival dialogs run instead, and the
            // loop is not rescheduled.
            if (!fixedInTime) {
                Log.w("EngineAntiAddictionManagerII", "UserStrategyRunnable; hd is " + isHolidayToday + " , in time is " + fixedInTime);
                onTimeLimitArrivedSpecialTime(timeLimitActive, config);
                return;
            }

            timeLimitActive = true;
            boolean shouldFixedTips = false;
            long fixedInTimeRemind = 0;

            try {
                // fixedInTimeRemind is the signed distance in ms from the config time to
                // forbidStartTime as parsed against that time. If parsing throws, it stays 0.
                long fixedEnterTime = AntiAddictionUtils.parseDateTime(configTime, config.forbidStartTime);
                fixedInTimeRemind = fixedEnterTime - configTime.getTime();
                Log.d("EngineAntiAddictionManagerII", "cal remind time left=" + fixedInTimeRemind + ", level=" + remindLevel);

                // Within the remind window, the fixed-time tip is planned unless key 6 is marked
                // today or a tip dialog is open.
                if (fixedInTimeRemind <= remindLevel) {
                    if (fixedInTimeRemind >= 0) {
                        if (!hasShowInTimeToday && (timeLimitTipsDialog == null || !timeLimitTipsDialog.isShowing())) {
                            shouldFixedTips = true;
                        }
                    } else {
                        // A negative distance is moved forward by one day and compared with the
                        // window again; for example, -3 600 000 becomes 82 800 000 ms.
                        fixedInTimeRemind += 24 * 60 * 60 * 1000;
                        if (fixedInTimeRemind <= remindLevel && !hasShowInTimeToday && (timeLimitTipsDialog == null || !timeLimitTipsDialog.isShowing())) {
                            shouldFixedTips = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String clearTime = AntiAddictionManager.this.config.getCleanTime();
            Log.w("EngineAntiAddictionManagerII", "mUserStrategyRunnable; clear time is " + clearTime);
            String pkgName = null;
            // With single-game limiting, play time is looked up under this package; otherwise the
            // null key is used.
            if (AntiAddictionManager.this.config.isSingleGameLimit()) {
                pkgName = InstantGameSdk.getGameInfo().getPkgName();
            }
            Logger2.debug("EngineAntiAddictionManagerII", "time control,pkg = " + pkgName + ", type is single = " + AntiAddictionManager.this.config.isSingleGameLimit());

            // Daily reset: once the config time passes the clean time, setVid(0) runs at most once
            // per calendar day per uid, tracked by the timestamp stored under anti_uid_ plus the
            // uid.
            if (clearTime != null) {
                try {
                    long clearMs = AntiAddictionUtils.parseDateTime(configTime, clearTime);
                    if (configTime.getTime() >= clearMs) {
                        Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; do reset ");
                        String uid = AccountStats.getInstance().getUid();
                        if (uid != null) {
                            String key = "anti_uid_" + uid;
                            String lastClear = AntiAddictionManager.this.config.readFromPrefs(activity, key);
                            if (TextUtils.isEmpty(lastClear)) {
                                Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; first do reset , doing and record");
                                playTimeRecord.setVid(0);
                                AntiAddictionManager.this.config.saveToPrefs(activity, key, configTime.getTime() + "");
                            } else {
                                // Long.parseLong on the stored value can throw. The surrounding
                                // catch only logs, so the pass continues without a reset.
                                if (!AntiAddictionUtils.isSameDay(configTime, Long.parseLong(lastClear))) {
                                    Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; do reset , doing and record");
                                    playTimeRecord.setVid(0);
                                    AntiAddictionManager.this.config.saveToPrefs(activity, key, configTime.getTime() + "");
                                }
                                Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; do reset ,has done");
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; do reset ,exception =" + e.getMessage());
                }
            }

            // The milliseconds since midnight of the config time are passed with the key to
            // getLong; 08:30 gives 30 600 000.
            long millis = AntiAddictionUtils.millisSinceMidnight(configTime);
            Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; spend time after 00:00:00 =" + AntiAddictionUtils.formatDuration(millis));
            long playTime = playTimeRecord.getLong(pkgName, millis);
            Logger2.debug("EngineAntiAddictionManagerII", String.format(Locale.CHINA, "mUserStrategyRunnable; user has played %.1f min", playTime / 60000.0f));

            long gameLeave;
            long limitTime;
            if (AntiAddictionManager.this.config.isHolidayToday()) {
                Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; today is set holiday");
                // Remaining time is the allowance minus time played: 5 400 000 allowed and 5 100
                // 000 played leaves 300 000 ms.
                gameLeave = config.holidayTimeMillis - playTime;
                Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; holidayTime =" + config.holidayTimeMillis + "=" + AntiAddictionUtils.formatDuration(config.holidayTimeMillis));
                Logger2.debug("EngineAntiAddictionManagerII", String.format(Locale.CHINA, "game leave %.1f min", gameLeave / 60000.0f));
                // At or past the allowance, types 3, 4 and 5 get the arrival dialog. Every type
                // returns here, so the loop stops.
                if (gameLeave <= 0) {
                    if (userType == 3 || userType == 4 || userType == 5) {
                        showUserTimeLimitTipsOnArrived(timeLimitActive, config.holidayTimeMillis);
                    } else if (userType == 2) {
                    }
                    return;
                }
                limitTime = config.holidayTimeMillis;
            } else {
                Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; today is set workday");
                gameLeave = config.workdayTimeMillis - playTime;
                Logger2.debug("EngineAntiAddictionManagerII", "mUserStrategyRunnable; workdayTime =" + config.workdayTimeMillis + "=" + AntiAddictionUtils.formatDuration(config.workdayTimeMillis));
                Logger2.debug("EngineAntiAddictionManagerII", String.format(Locale.CHINA, "mUserStrategyRunnable; game leave %.1f min", gameLeave / 60000.0f));
                if (gameLeave <= 0) {
                    if (userType == 3 || userType == 4 || userType == 5) {
                        showUserTimeLimitTipsOnArrived(timeLimitActive, config.workdayTimeMillis);
                    } else if (userType == 2) {
                    }
                    return;
                }
                limitTime = config.workdayTimeMillis;
            }

            Log.w("EngineAntiAddictionManagerII", "mUserStrategyRunnable; remind time= " + AntiAddictionUtils.formatDuration(remindLevel));
            // The allowance tip needs the remaining time to be within the remind window, key 7
            // unmarked today and no tip dialog open.
            boolean shouldFullTips = gameLeave <= remindLevel && !hasShowOutTimeToday && (timeLimitTipsDialog == null || !timeLimitTipsDialog.isShowing());

            // When both tips are due, the closer event wins: remaining play time longer than the
            // distance to the fixed window shows the fixed-time tip, and otherwise the allowance
            // tip shows. Each called method marks one key and this branch marks the other, so both
            // keys count as shown for today.
            if (shouldFixedTips && shouldFullTips) {
                if (gameLeave > fixedInTimeRemind) {
                    remindUserTimeLimitTipsForFixTime(config.forbidStartTime, config.forbidEndTime, fixedInTimeRemind);
                    AntiAddictionUtils.markTipsShownToday(activity, 7);
                } else {
                    showUserTimeLimitTips(limitTime, remindLevel, gameLeave);
                    AntiAddictionUtils.markTipsShownToday(activity, 6);
                }
            } else if (shouldFullTips) {
                // A due allowance tip alone is still skipped when the fixed-time key 6 is already
                // marked today; at 929 a due fixed-time tip is likewise skipped when key 7 is
                // marked.
                if (!hasShowInTimeToday) {
                    showUserTimeLimitTips(limitTime, remindLevel, gameLeave);
                }
            } else if (shouldFixedTips) {
                if (!hasShowOutTimeToday) {
                    remindUserTimeLimitTipsForFixTime(config.forbidStartTime, config.forbidEndTime, fixedInTimeRemind);
                }
            } else {
                // With nothing to show, ConfigManager is started, and the next pass is still
                // scheduled below.
                ConfigManager.getInstance().start();
            }

            // The next pass comes after the sooner of remaining play and distance to the fixed
            // window, at least 5000 ms and at most 300 000 ms. For example, 120 000 and 3 000 000
            // give 120 000, and a fixedInTimeRemind left at 0 gives 5000.
            long nextDelay = Math.max(5000, Math.min(gameLeave, fixedInTimeRemind));
            nextDelay = Math.min(nextDelay, 5 * 60 * 1000);
            scheduleCheckUserStrategy(nextDelay);
        }
    };

    /**
     * Posts the pass to the handler's own thread, the same thread that received message 1060.
     */
    private void usingUserStrategy() {
        Log.w("EngineAntiAddictionManagerII", "using user strategy; ut is " + userType);
        handler.post(userStrategyRunnable);
    }

    /**
     * One guest pass. It compares guest play time in the configured cycle against the guest limit,
     * shows the arrival dialog or a reminder, and reschedules itself through 1020.
     */
    private final Runnable guestStrategyRunnable = new Runnable() {
        @Override
        public void run() {
            String pkgName = null;
            if (config.isSingleGameLimit()) {
                pkgName = InstantGameSdk.getGameInfo().getPkgName();
            }
            Logger2.debug("EngineAntiAddictionManagerII", "time control,pkg = " + pkgName + ", type type is single = " + config.isSingleGameLimit());
            // getGuestCycleLimit is passed as the second getLong argument, in the place where the
            // user loop passes the milliseconds since midnight.
            long playTime = playTimeRecord.getLong(pkgName, config.getGuestCycleLimit());
            Logger2.debug("EngineAntiAddictionManagerII", String.format(Locale.CHINA, "guest:has played %.1f min", playTime / 60000.0f));
            long gameLeave = config.getGuestTimeLimit() - playTime;
            Logger2.debug("EngineAntiAddictionManagerII", String.format(Locale.CHINA, "guest:leave %.1f min", gameLeave / 60000.0f));

            // When the limit is reached, the dialog shows and no pass is rescheduled, so the loop
            // resumes only through onResume or a login restart.
            if (gameLeave <= 0) {
                onGuestTimeLimitArrived();
                return;
            }

            int remindLevel = config.getRemindTime();
            Log.w("EngineAntiAddictionManagerII", "guest; remind time is " + remindLevel / 60000.0f + " min");
            boolean hasShowGuestTips = AntiAddictionUtils.hasTipsShownToday(activity, 5);
            if (gameLeave <= remindLevel && !hasShowGuestTips) {
                // Rounds the remaining time to the nearest minute and clamps it to at least 1: 150
                // 000 ms gives 2.5 + 0.5, truncated to 3, and 20 000 ms gives 0, raised to 1.
                int remindMinutes = (int) ((gameLeave / 60000.0f) + 0.5f);
                remindMinutes = Math.min(Math.max(remindMinutes, 1), remindLevel);
                remindGuestTimeLimitTips(remindMinutes);
            } else {
                ConfigManager.getInstance().start();
            }

            // For example, 90 000 ms left reschedules in 90 000, 2 000 left in 5 000, and 600 000
            // left in 300 000.
            long nextDelay = Math.max(5000, gameLeave);
            nextDelay = Math.min(nextDelay, 5 * 60 * 1000);
            scheduleCheckGuestStrategy(nextDelay);
        }
    };

    /**
     * When the config has no guest time limit, a guest goes straight to the limit dialog;
     * otherwise the pass runs off the handler thread.
     */
    private void usingGuestStrategy() {
        Log.w("EngineAntiAddictionManagerII", "usingGuestStrategy");
        if (!config.hasGuestTimeLimit()) {
            Logger2.debug("EngineAntiAddictionManagerII", "usingGuestStrategy; not enable");
            onGuestTimeLimitArrived();
            return;
        }
        ThreadUtil.runInBackground(guestStrategyRunnable);
    }

    /**
     * Uses handler, so it only works after init has created it.
     */
    private void cancelMessage(int what) {
        handler.removeMessages(what);
    }

    /**
     * Both loops are cancelled before queueing, so at most one of 1020 and 1060 is pending, and
     * switching between guest and user cannot leave two loops running.
     */
    private void scheduleCheckGuestStrategy(long delay) {
        Log.w("EngineAntiAddictionManagerII", String.format(Locale.CHINA, "scheduleCheckGuestStrategy, delay=%.1f s", delay / 1000.0f));
        cancelMessage(1060);
        cancelMessage(1020);
        handler.sendEmptyMessageDelayed(1020, delay);
    }

    private void scheduleCheckUserStrategy(long delay) {
        Log.w("EngineAntiAddictionManagerII", String.format(Locale.CHINA, "scheduleCheckUserStrategy, delay=%.1f s", delay / 1000.0f));
        cancelMessage(1020);
        cancelMessage(1060);
        handler.sendEmptyMessageDelayed(1060, delay);
    }

    /**
     * Arms the config timeout at 31 × 3 × 1000 = 93 000 ms and resets configRetryDelay to 3000 ms.
     * Each retry calls this again, which restarts the 93-second window.
     */
    private void installGetConfigTimeout() {
        Log.w("EngineAntiAddictionManagerII", "installGetConfigTimeout;");
        configRetryDelay = defaultRetryDelay;
        handler.removeMessages(913);
        handler.sendEmptyMessageDelayed(913, 31 * 3 * 1000);
    }

    private void uninstallGetConfigTimeout() {
        Log.w("EngineAntiAddictionManagerII", "uninstallGetConfigTimeout;");
        handler.removeMessages(913);
    }

    /**
     * Falls back to the config saved by an earlier successful fetch. With a cached copy, the flow
     * continues as if it had been fetched; without one, the failure dialog takes over.
     */
    private void onGetConfigTimeOut() {
        Log.w("EngineAntiAddictionManagerII", "onGetConfigTimeOut");
        String pkgName = InstantGameSdk.getGameInfo().getPkgName();
        AntiAddictionConfig cached = AntiAddictionConfig.loadFromCache(AppContextHolder.getContext(), pkgName);
        if (cached == null) {
            showGetConfigFailDialog();
        } else {
            config = cached;
            onGetConfig(cached, false);
        }
    }

    /**
     * The timeout scales with the retry limit: a getCnrmcValue() of 3 gives 3 × 31 × 1000 = 93 000
     * ms. Removing first leaves a single 941 pending.
     */
    private void installCheckNameTimeout(String method) {
        Log.w("EngineAntiAddictionManagerII", "installCheckNameTimeout; from " + method);
        handler.removeMessages(941);
        int timeout = AntiAddictionSettings.getInstance().getCnrmcValue() * 31 * 1000;
        handler.sendEmptyMessageDelayed(941, timeout);
    }

    private void uninstallCheckNameTimeout() {
        Log.w("EngineAntiAddictionManagerII", "uninstallCheckNameTimeout;");
        handler.removeMessages(941);
    }

    private void remindGuestTimeLimitTips(int remindMinutes) {
        Logger2.debug("EngineAntiAddictionManagerII", "remindGuestTimeLimitTips");
    }

    /**
     * Shows the 8-second fixed-time reminder once per day (key 6), filled with the window's end
     * time, then its start time, then the time left until the window begins.
     */
    private void remindUserTimeLimitTipsForFixTime(String fixedStartTime, String fixedEndTime, long fixRemindTime) {
        Logger2.debug("EngineAntiAddictionManagerII", "remindUserTimeLimitTipsForFixTime:" + fixRemindTime);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (AntiAddictionUtils.hasTipsShownToday(activity, 6)) {
            Logger2.debug("EngineAntiAddictionManagerII", "remindUserTimeLimitTipsForFixTime, has showed");
            return;
        }

        String endTime = fixedEndTime;
        // Times are cut to their first five characters, so "22:00:00" shows as "22:00"; shorter
        // strings are kept as they are.
        if (endTime.length() >= 5) {
            endTime = endTime.substring(0, 5);
        }
        String startTime = fixedStartTime;
        if (startTime.length() >= 5) {
            startTime = startTime.substring(0, 5);
        }
        final String finalEndTime = endTime;
        final String finalStartTime = startTime;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeLimitTipsDialog = new TimedTipDialog(activity);
                timeLimitTipsDialog.setTitle(SdkResourceIds.string.anti_addiction_title);
                String tmp = AntiAddictionConfig.getTipText(config, activity, 2, activity.getString(SdkResourceIds.string.fix_time_remind_tips));
                timeLimitTipsDialog.setMessage(AntiAddictionUtils.formatTips(tmp, finalEndTime, finalStartTime, AntiAddictionUtils.formatDuration(fixRemindTime)));
                // Clearing the field on dismiss lets the loop's isShowing guards see that no tip
                // is open.
                timeLimitTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        timeLimitTipsDialog = null;
                    }
                });
                timeLimitTipsDialog.showAutoDismiss(8000);
                AntiAddictionUtils.markTipsShownToday(activity, 6);
                EventTracker.getInstance().createEvent(activity, "5000", "863")
                        .addParam("type", "8")
                        .addParam("content_type", "app")
                        .addParam("content_id", InstantGameSdk.getGameName())
                        .send();
            }
        });
    }

    /**
     * The spendTime argument receives the day's allowance. The message is filled with the
     * allowance and the remaining time, and key 7 is marked.
     */
    private void showUserTimeLimitTips(long spendTime, long remindTime, long gameLeave) {
        Logger2.debug("EngineAntiAddictionManagerII", "showUserTimeLimitTips:" + gameLeave);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                timeLimitTipsDialog = new TimedTipDialog(activity);
                timeLimitTipsDialog.setTitle(SdkResourceIds.string.anti_addiction_title);
                String tmp = AntiAddictionConfig.getTipText(config, activity, 5, activity.getString(SdkResourceIds.string.time_limit_remind_tips));
                timeLimitTipsDialog.setMessage(AntiAddictionUtils.formatTips(tmp, AntiAddictionUtils.formatDuration(spendTime), AntiAddictionUtils.formatDuration(gameLeave)));
                timeLimitTipsDialog.showAutoDismiss(8000);
                AntiAddictionUtils.markTipsShownToday(activity, 7);
                EventTracker.getInstance().createEvent(activity, "5000", "863")
                        .addParam("type", "11")
                        .addParam("content_type", "app")
                        .addParam("content_id", InstantGameSdk.getGameName())
                        .send();
            }
        });
    }

    /**
     * Shows the guest-limit dialog, with quit and login choices, on the UI thread. The dialog is
     * built once and reused until dismissed, and it is not shown while the game's own login runs
     * or while a copy is already showing.
     */
    public void onGuestTimeLimitArrived() {
        Log.w("EngineAntiAddictionManagerII", "onGuestTimeLimitArrived; show dialog");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (guestLimitDialog == null) {
                    guestLimitDialog = new CustomDialog(activity);
                    guestLimitDialog.setTitle(SdkResourceIds.string.anti_addiction_title);
                    String msg = activity.getResources().getString(SdkResourceIds.string.guest_time_limit_tips);
                    guestLimitDialog.setMessageText(msg);
                    guestLimitDialog.setLeftButtonText(SdkResourceIds.string.quit_game);
                    guestLimitDialog.setRightButtonText(SdkResourceIds.string.go_login);
                    guestLimitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            guestLimitDialog = null;
                        }
                    });
                    guestLimitDialog.setListener(new CustomDialog.DialogActionListener() {
                        @Override
                        public void onLeftClick(final CustomDialog dialog) {
                            Logger2.debug("EngineAntiAddictionManagerII", "onGuestTimeLimitArrived; quit");
                            dialog.dismiss();
                            EventTracker.getInstance().createEvent(activity, "5000", "862")
                                    .addParam("type", "14")
                                    .addParam("action", "4")
                                    .addParam("button_content", "退出")
                                    .addParam("content_type", "app")
                                    .addParam("content_id", InstantGameSdk.getGameName())
                                    .send();
                            // A launch that came from an ad hands off to InstantGameSdk.afterGuide
                            // instead of the putInt(null, 0) quit, provided game info and the
                            // activity exist.
                            if (QuitDialogManager.getInstance().isLaunchFromAd()) {
                                StatsStore.GameInfo gameInfo = InstantGameSdk.getGameInfo();
                                if (gameInfo != null && activity != null) {
                                    InstantGameSdk.afterGuide(gameInfo, activity);
                                    return;
                                }
                            }
                            playTimeRecord.putInt(null, 0);
                        }

                        @Override
                        public void onRightClick(final CustomDialog dialog) {
                            Logger2.debug("EngineAntiAddictionManagerII", "onGuestTimeLimitArrived; do login ");
                            // guestLoggingIn stops onResume from restarting the guest loop while
                            // this login runs, and both results clear it.
                            guestLoggingIn = true;
                            AccountStats.getInstance().login(activity, InstantGameSdk.getGameInfo().getPkgName(), false, new StepCallback() {
                                @Override
                                public void onSuccess(String openId) {
                                    dialog.dismiss();
                                    Log.w("EngineAntiAddictionManagerII", "onTimeLimitArrivedGuest; onLoginSuccess");
                                    if (config != null) {
                                        String clearTime = config.getCleanTime();
                                        if (clearTime != null) {
                                            try {
                                                Date configTime = config.getCurrentTime();
                                                long clearMs = AntiAddictionUtils.parseDateTime(configTime, clearTime);
                                                // A login before today's clean time resets play time
                                                // with setVid(0); after that time, the reset is left
                                                // to the daily-reset step of the user loop.
                                                if (configTime.getTime() < clearMs && playTimeRecord != null) {
                                                    playTimeRecord.setVid(0);
                                                    Logger2.debug("EngineAntiAddictionManagerII", "onTimeLimitArrivedGuest; onLoginSuccess; clear time on login (current time < request time) ");
                                                }
                                            } catch (Exception e) {
                                                Logger2.debug("EngineAntiAddictionManagerII", "onTimeLimitArrivedGuest; onLoginSuccess; do reset ,exception =" + e.getMessage());
                                            }
                                        }
                                    }
                                    guestLoggingIn = false;
                                }

                                @Override
                                public void onFailure(int errorCode, String msg) {
                                    // Only error code 1000 closes the dialog; on any other failure
                                    // it stays open for another attempt.
                                    if (errorCode == 1000) {
                                        dialog.dismiss();
                                    }
                                    Log.w("EngineAntiAddictionManagerII", "onGuestTimeLimitArrived; onLoginFail; code is " + errorCode + ", msg is" + msg);
                                    guestLoggingIn = false;
                                }
                            });
                            EventTracker.getInstance().createEvent(activity, "5000", "862")
                                    .addParam("type", "14")
                                    .addParam("action", "4")
                                    .addParam("button_content", "去登录")
                                    .addParam("content_type", "app")
                                    .addParam("content_id", InstantGameSdk.getGameName())
                                    .send();
                        }

                        @Override
                        public void onShow(CustomDialog dialog) {
                            EventTracker.getInstance().createEvent(activity, "5000", "863")
                                    .addParam("type", "14")
                                    .addParam("content_type", "app")
                                    .addParam("content_id", InstantGameSdk.getGameName())
                                    .send();
                        }
                    });
                }

                // The guards are checked on the UI thread, at run time, rather than when the task
                // was posted.
                if (guestLimitDialog.isShowing()) {
                    Logger2.debug("EngineAntiAddictionManagerII", "onGuestTimeLimitArrived; guest dialog is showing");
                    return;
                }
                if (activity.isFinishing()) {
                    return;
                }
                if (guestLoginInProgress) {
                    Logger2.info("EngineAntiAddictionManagerII", "onGuestTimeLimitArrived; cp login dialog is showing");
                    return;
                }
                guestLimitDialog.show();
            }
        });
    }

    /**
     * Builds the fixed-window arrival messages from config tip texts 3 and 4 when present, and
     * otherwise from resource strings rendered through Html.fromHtml. Both receive the trimmed end
     * time and then the start time.
     */
    private void onTimeLimitArrivedSpecialTime(boolean shouldQuit, AntiAddictionConfig.TimeDuration config) {
        Logger2.debug("EngineAntiAddictionManagerII", "onTimeLimitArrivedSpecialTime;");
        String endTime = config.forbidEndTime;
        if (endTime.length() >= 5) {
            endTime = endTime.substring(0, 5);
        }
        String startTime = config.forbidStartTime;
        if (startTime.length() >= 5) {
            startTime = startTime.substring(0, 5);
        }
        String fixMsg = AntiAddictionConfig.getTipText(this.config, activity, 3, "");
        CharSequence message = TextUtils.isEmpty(fixMsg) ? Html.fromHtml(activity.getString(SdkResourceIds.string.fix_time_arrived_tips, endTime, startTime)) : AntiAddictionUtils.formatTips(fixMsg, endTime, startTime);
        String realMsg = AntiAddictionConfig.getTipText(this.config, activity, 4, "");
        CharSequence realFullMessage = TextUtils.isEmpty(realMsg) ? Html.fromHtml(activity.getString(SdkResourceIds.string.fix_time_quit_tips, endTime, startTime)) : AntiAddictionUtils.formatTips(realMsg, endTime, startTime);
        showFixedTimeTipsAndQuitDialog(message, realFullMessage.toString(), true, shouldQuit);
    }

    /**
     * The same for the allowance limit, with the limit formatted as a duration. Tip text 7 falls
     * back to a resource string before formatting.
     */
    private void showUserTimeLimitTipsOnArrived(boolean shouldQuit, long limitTime) {
        Logger2.debug("EngineAntiAddictionManagerII", "onChildTimeLimitArrived;");
        String tmp = AntiAddictionConfig.getTipText(config, activity, 6, "");
        CharSequence message = TextUtils.isEmpty(tmp) ? Html.fromHtml(activity.getString(SdkResourceIds.string.time_limit_arrived_tips, AntiAddictionUtils.formatDuration(limitTime))) : AntiAddictionUtils.formatTips(tmp, AntiAddictionUtils.formatDuration(limitTime));
        tmp = AntiAddictionConfig.getTipText(config, activity, 7, activity.getString(SdkResourceIds.string.time_limit_quit_tips));
        CharSequence realFullMessage = AntiAddictionUtils.formatTips(tmp, AntiAddictionUtils.formatDuration(limitTime));
        showChildTipsAndQuitGameDialog(message, realFullMessage.toString(), false, shouldQuit);
    }

    /**
     * With shouldQuit true and key 3 unmarked today, shows an 8-second tip and then, 10 000 ms
     * later, a dialog whose right button quits; otherwise that quit dialog is posted with no
     * delay. The right button calls putInt(null, 0).
     */
    private void showChildTipsAndQuitGameDialog(final CharSequence simpleMessage, final String fullMessage, final boolean isFixed, final boolean shouldQuit) {
        Logger2.debug("EngineAntiAddictionManagerII", "showChildTipsAndQuitGameDialog;");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!AntiAddictionUtils.hasTipsShownToday(activity, 3) && shouldQuit) {
                    TimedTipDialog tipDialog = new TimedTipDialog(activity);
                    tipDialog.setTitle(SdkResourceIds.string.anti_addiction_title);
                    tipDialog.setMessage(simpleMessage);
                    tipDialog.showAutoDismiss(8000);
                    AntiAddictionUtils.markTipsShownToday(activity, 3);
                    EventTracker.getInstance().createEvent(activity, "5000", "863")
                            .addParam("type", isFixed ? "9" : "12")
                            .addParam("content_type", "app")
                            .addParam("content_id", InstantGameSdk.getGameName())
                            .send();
                    // The 10 000 ms delay is longer than the tip's 8000 ms auto-dismiss, so the
                    // quit dialog is posted after the tip's display time has passed.
                    MessageDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomDialog quitDialog = new CustomDialog(activity);
                            quitDialog.setTitle(SdkResourceIds.string.anti_addiction_title);
                            quitDialog.setMessageText(fullMessage);
                            quitDialog.setRightButtonText(SdkResourceIds.string.quit_game);
                            quitDialog.setListener(new CustomDialog.DialogActionListener() {
                                @Override
                                public void onLeftClick(CustomDialog dialog) {
                                }

                                @Override
                                public void onRightClick(CustomDialog dialog) {
                                    Logger2.debug("EngineAntiAddictionManagerII", "showChildTipsAndQuitGameDialog; quit");
                                    dialog.dismiss();
                                    EventTracker.getInstance().createEvent(activity, "5000", "862")
                                            .addParam("type", isFixed ? "10" : "13")
                                            .addParam("action", "4")
                                            .addParam("button_content", "退出")
                                            .addParam("content_type", "app")
                                            .addParam("content_id", InstantGameSdk.getGameName())
                                            .send();
                                    playTimeRecord.putInt(null, 0);
                                }

                                @Override
                                public void onShow(CustomDialog dialog) {
                                }
                            });
                            quitDialog.updateButtonVisibility(false, true);
                            quitDialog.show();
                            EventTracker.getInstance().createEvent(activity, "5000", "863")
                                    .addParam("type", isFixed ? "10" : "13")
                                    .addParam("content_type", "app")
                                    .addParam("content_id", InstantGameSdk.getGameName())
                                    .send();
                        }
                    }, 10000L);
                } else {
                    MessageDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomDialog quitDialog = new CustomDialog(activity);
                            quitDialog.setTitle(SdkResourceIds.string.anti_addiction_title);
                            quitDialog.setMessageText(fullMessage);
                            quitDialog.setRightButtonText(SdkResourceIds.string.quit_game);
                            quitDialog.setListener(new CustomDialog.DialogActionListener() {
                                @Override
                                public void onLeftClick(CustomDialog dialog) {
                                }

                                @Override
                                public void onRightClick(CustomDialog dialog) {
                                    Logger2.debug("EngineAntiAddictionManagerII", "showChildTipsAndQuitGameDialog; quit");
                                    dialog.dismiss();
                                    EventTracker.getInstance().createEvent(activity, "5000", "862")
                                            .addParam("type", isFixed ? "10" : "13")
                                            .addParam("action", "4")
                                            .addParam("button_content", "退出")
                                            .addParam("content_type", "app")
                                            .addParam("content_id", InstantGameSdk.getGameName())
                                            .send();
                                    playTimeRecord.putInt(null, 0);
                                }

                                @Override
                                public void onShow(CustomDialog dialog) {
                                }
                            });
                            quitDialog.updateButtonVisibility(false, true);
                            quitDialog.show();
                            EventTracker.getInstance().createEvent(activity, "5000", "863")
                                    .addParam("type", isFixed ? "10" : "13")
                                    .addParam("content_type", "app")
                                    .addParam("content_id", InstantGameSdk.getGameName())
                                    .send();
                        }
                    }, 0L);
                }
            }
        });
    }

    /**
     * The same flow as showChildTipsAndQuitGameDialog, but it uses daily key 4. In the immediate
     * branch the shown event is sent from onShow rather than after show().
     */
    private void showFixedTimeTipsAndQuitDialog(final CharSequence simpleMessage, final String fullMessage, final boolean isFixed, final boolean shouldQuit) {
        Log.w("EngineAntiAddictionManagerII", "showFixedTimeTipsAndQuitDialog;");
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The daily flag is read on the calling thread before posting, so the UI task uses the
        // value from the moment of the call.
        final boolean hasTipsToday = AntiAddictionUtils.hasTipsShownToday(activity, 4);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!hasTipsToday && shouldQuit) {
                    TimedTipDialog tipDialog = new TimedTipDialog(activity);
                    tipDialog.setTitle(SdkResourceIds.string.anti_addiction_title);
                    tipDialog.setMessage(simpleMessage);
                    tipDialog.showAutoDismiss(8000);
                    AntiAddictionUtils.markTipsShownToday(activity, 4);
                    EventTracker.getInstance().createEvent(activity, "5000", "863")
                            .addParam("type", isFixed ? "9" : "12")
                            .addParam("content_type", "app")
                            .addParam("content_id", InstantGameSdk.getGameName())
                            .send();
                    MessageDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomDialog quitDialog = new CustomDialog(activity);
                            quitDialog.setTitle(SdkResourceIds.string.anti_addiction_title);
                            quitDialog.setMessageText(fullMessage);
                            quitDialog.setRightButtonText(SdkResourceIds.string.quit_game);
                            quitDialog.setListener(new CustomDialog.DialogActionListener() {
                                @Override
                                public void onLeftClick(CustomDialog dialog) {
                                }

                                @Override
                                public void onRightClick(CustomDialog dialog) {
                                    Logger2.debug("EngineAntiAddictionManagerII", "showChildTipsAndQuitGameDialog;quit");
                                    dialog.dismiss();
                                    EventTracker.getInstance().createEvent(activity, "5000", "862")
                                            .addParam("type", isFixed ? "10" : "13")
                                            .addParam("action", "4")
                                            .addParam("button_content", "退出")
                                            .addParam("content_type", "app")
                                            .addParam("content_id", InstantGameSdk.getGameName())
                                            .send();
                                    playTimeRecord.putInt(null, 0);
                                }

                                @Override
                                public void onShow(CustomDialog dialog) {
                                }
                            });
                            quitDialog.updateButtonVisibility(false, true);
                            quitDialog.show();
                            EventTracker.getInstance().createEvent(activity, "5000", "863")
                                    .addParam("type", isFixed ? "10" : "13")
                                    .addParam("content_type", "app")
                                    .addParam("content_id", InstantGameSdk.getGameName())
                                    .send();
                        }
                    }, 10000L);
                } else {
                    MessageDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CustomDialog quitDialog = new CustomDialog(activity);
                            quitDialog.setTitle(SdkResourceIds.string.anti_addiction_title);
                            quitDialog.setMessageText(fullMessage);
                            quitDialog.setRightButtonText(SdkResourceIds.string.quit_game);
                            quitDialog.setListener(new CustomDialog.DialogActionListener() {
                                @Override
                                public void onRightClick(CustomDialog dialog) {
                                    Log.w("EngineAntiAddictionManagerII", "showFixedTimeTipsAndQuitDialog;quit");
                                    dialog.dismiss();
                                    EventTracker.getInstance().createEvent(activity, "5000", "862")
                                            .addParam("type", isFixed ? "10" : "13")
                                            .addParam("action", "4")
                                            .addParam("button_content", "退出")
                                            .addParam("content_type", "app")
                                            .addParam("content_id", InstantGameSdk.getGameName())
                                            .send();
                                    playTimeRecord.putInt(null, 0);
                                }

                                @Override
                                public void onShow(CustomDialog dialog) {
                                    EventTracker.getInstance().createEvent(activity, "5000", "863")
                                            .addParam("type", isFixed ? "10" : "13")
                                            .addParam("content_type", "app")
                                            .addParam("content_id", InstantGameSdk.getGameName())
                                            .send();
                                }

                                @Override
                                public void onLeftClick(CustomDialog dialog) {
                                }
                            });
                            quitDialog.updateButtonVisibility(false, true);
                            quitDialog.show();
                        }
                    }, 0L);
                }
            }
        });
    }

    /**
     * The first failure shows a dialog with two actions: one calls cancel() on the engine helper,
     * and the other re-requests config after configRetryDelay. Once the dialog has been shown,
     * later calls skip it and re-queue 910 directly, so fetching keeps retrying.
     */
    public void showGetConfigFailDialog() {
        Log.w("EngineAntiAddictionManagerII", "showGetConfigFailDialog;");
        if (configFailDialog != null && configFailDialog.isShowing()) {
            return;
        }
        if (configFailDialogShown) {
            handler.removeMessages(910);
            handler.sendEmptyMessageDelayed(910, configRetryDelay);
            return;
        }

        int delayTime = 0;
        // A splash ad that is showing delays the dialog until 1 ms past the ad's fetch timeout.
        SplashAdView splashAd = SplashAdManager.getCurrentAd();
        if (splashAd != null && splashAd.isAdShowing()) {
            delayTime = splashAd.getFetchTimeoutMs() + 1;
        }

        MessageDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                String title = activity.getString(SdkResourceIds.string.config_fail_title);
                String message = activity.getString(SdkResourceIds.string.config_fail_message) + ErrorCodeFormatter.format2(AntiAdditionErrorCode.ANTI_CONFIG_GET_FAIL);

                configFailDialog = AntiAddictionDialogs.createConfirmDialog(activity, config, title, message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AntiAddictionDialogs.dismissDialog(configFailDialog);
                                EventTracker.getInstance().createEvent(activity, "10_1002", "10_1002_001")
                                        .addParam("mod_id", "40")
                                        .addParam("page_id", "100")
                                        .addParam("cont_type", "popup")
                                        .addParam("cont_desc", "anti_addiction_error")
                                        .addParam("rela_cont_type", "button")
                                        .addParam("rela_cont_desc", "reset_game")
                                        .send();
                                StatsStore launchInfo = InstantGameSdk.getEngineHelper();
                                if (launchInfo != null) {
                                    launchInfo.cancel();
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AntiAddictionDialogs.dismissDialog(configFailDialog);
                                EventTracker.getInstance().createEvent(activity, "10_1002", "10_1002_001")
                                        .addParam("mod_id", "40")
                                        .addParam("page_id", "100")
                                        .addParam("cont_type", "popup")
                                        .addParam("cont_desc", "anti_addiction_error")
                                        .addParam("rela_cont_type", "button")
                                        .addParam("rela_cont_desc", "close")
                                        .send();
                                // Removing before the delayed send keeps a single config request
                                // pending.
                                handler.removeMessages(910);
                                handler.sendEmptyMessageDelayed(910, configRetryDelay);
                            }
                        },
                        new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                configFailDialogShown = true;
                                EventTracker.getInstance().createEvent(activity, "10_1001", "10_1001_001")
                                        .addParam("mod_id", "40")
                                        .addParam("page_id", "100")
                                        .addParam("cont_type", "popup")
                                        .addParam("cont_desc", "anti_addiction_error")
                                        .send();
                            }
                        },
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (configFailDialog != null) {
                                    configFailDialog.setOnDismissListener(null);
                                    configFailDialog = null;
                                }
                            }
                        });

                // While the game's own login runs, the new dialog is dropped without showing.
                // configFailDialogShown stays false, so the next call tries to show it again.
                if (guestLoginInProgress) {
                    configFailDialog = null;
                    return;
                }
                AntiAddictionDialogs.showDialog(configFailDialog);
            }
        }, delayTime);
    }

    /**
     * The name-check failure dialog, reached from 940 once retries run out and from the 941
     * timeout. It has no shown-once rule, and its two actions are cancel() on the engine helper or
     * putInt(null, 0).
     */
    public void showCheckNameFailDialog() {
        Log.w("EngineAntiAddictionManagerII", "showCheckNameFailDialog;");
        if (checkNameFailDialog != null && checkNameFailDialog.isShowing()) {
            return;
        }

        int delayTime = 0;
        SplashAdView splashAd = SplashAdManager.getCurrentAd();
        if (splashAd != null && splashAd.isAdShowing()) {
            delayTime = splashAd.getFetchTimeoutMs() + 1;
        }

        MessageDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null) {
                    return;
                }
                String title = activity.getString(SdkResourceIds.string.check_name_fail_title);
                String message = AntiAddictionConfig.getTipText(config, activity, 9, activity.getString(SdkResourceIds.string.check_name_fail_message)) + ErrorCodeFormatter.format2(AntiAdditionErrorCode.ANTI_CHECK_NAME_FAIL);

                checkNameFailDialog = AntiAddictionDialogs.createCancelDialog(activity, config, title, message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventTracker.getInstance().createEvent(activity, "10_1002", "10_1002_001")
                                        .addParam("mod_id", "40")
                                        .addParam("page_id", "100")
                                        .addParam("cont_type", "popup")
                                        .addParam("cont_desc", "authentication_error")
                                        .addParam("rela_cont_type", "button")
                                        .addParam("rela_cont_desc", "reset_game")
                                        .send();
                                AntiAddictionDialogs.dismissDialog(checkNameFailDialog);
                                StatsStore launchInfo = InstantGameSdk.getEngineHelper();
                                if (launchInfo != null) {
                                    launchInfo.cancel();
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventTracker.getInstance().createEvent(activity, "10_1002", "10_1002_001")
                                        .addParam("mod_id", "40")
                                        .addParam("page_id", "100")
                                        .addParam("cont_type", "popup")
                                        .addParam("cont_desc", "authentication_error")
                                        .addParam("rela_cont_type", "button")
                                        .addParam("rela_cont_desc", "exit")
                                        .send();
                                AntiAddictionDialogs.dismissDialog(checkNameFailDialog);
                                StatsStore launchInfo = InstantGameSdk.getEngineHelper();
                                if (launchInfo != null) {
                                    launchInfo.putInt(null, 0);
                                }
                            }
                        },
                        new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                EventTracker.getInstance().createEvent(activity, "10_1001", "10_1001_001")
                                        .addParam("mod_id", "40")
                                        .addParam("page_id", "100")
                                        .addParam("cont_type", "popup")
                                        .addParam("cont_desc", "authentication_error")
                                        .send();
                            }
                        },
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (checkNameFailDialog != null) {
                                    checkNameFailDialog.setOnDismissListener(null);
                                    checkNameFailDialog = null;
                                }
                            }
                        });

                // While the game's own login runs, the dialog is discarded unshown, and the login
                // start callback has already dismissed any earlier copy.
                if (guestLoginInProgress) {
                    checkNameFailDialog = null;
                    return;
                }
                AntiAddictionDialogs.showDialog(checkNameFailDialog);
            }
        }, delayTime);
    }

    /**
     * Shows the notify dialog only for a successful, real-named, silent check, when realNameDone
     * is false and isSrnfcPending holds for this uid. The dialog's onShow then calls
     * markSrnfcDone.
     */
    private void maybeShowRealNameNotify(boolean success, boolean checkDone, boolean silent, String uid) {
        if (realNameDone) {
            return;
        }
        if (!success || !checkDone || !silent) {
            return;
        }
        if (!AntiAddictionUtils.isSrnfcPending(AppContextHolder.getContext(), uid)) {
            return;
        }
        showRealNameInCountryNotifyDialog();
    }

    /**
     * Guarded only against a copy that is already showing. Each call past the guard builds a new
     * dialog, delayed past a showing splash ad like the other dialogs.
     */
    public void showRealNameInCountryNotifyDialog() {
        Log.w("EngineAntiAddictionManagerII", "showRealNameInCountryNotifyDialog;");
        if (realNameNotifyDialog != null && realNameNotifyDialog.isShowing()) {
            Log.w("EngineAntiAddictionManagerII", "showRealNameInCountryNotifyDialog; dialog is showing");
            return;
        }

        int delayTime = 0;
        SplashAdView splashAd = SplashAdManager.getCurrentAd();
        if (splashAd != null && splashAd.isAdShowing()) {
            delayTime = splashAd.getFetchTimeoutMs() + 1;
        }

        MessageDispatcher.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                realNameNotifyDialog = AntiAddictionDialogs.createTipsDialog(activity, config,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The only click action dismisses the dialog, and onDismiss then
                                // clears the field so the next showing guard passes.
                                AntiAddictionDialogs.dismissDialog(realNameNotifyDialog);
                            }
                        },
                        new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                AntiAddictionUtils.markSrnfcDone(AppContextHolder.getContext(), AccountStats.getInstance().getUid());
                            }
                        },
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (realNameNotifyDialog != null) {
                                    realNameNotifyDialog.setOnDismissListener(null);
                                    realNameNotifyDialog = null;
                                }
                            }
                        });
                AntiAddictionDialogs.showDialog(realNameNotifyDialog);
            }
        }, delayTime);
    }

    /**
     * Maps an age to a control type: below 8 gives 3, 8 to 15 gives 4, 16 to 17 gives 5, and 18 or
     * more gives 6 when adEnabled is true, otherwise 2. The only call passes true, so it never
     * yields 2.
     */
    private int getControlType(int showCount, boolean adEnabled) {
        if (showCount < 8) {
            return 3;
        }
        if (showCount < 16) {
            return 4;
        }
        if (showCount < 18) {
            return 5;
        }
        if (adEnabled) {
            return 6;
        }
        return 2;
    }
}
