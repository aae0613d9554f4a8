/*
 * Static entry point that prepares the game SDK and routes calls from the game to platform
 * handlers. onPreGameRun sets the environment and debug flags, turns on logging and initializes
 * the account SDK. The four-argument init3 then stores game info and the engine helper and
 * initializes the platform managers once, finally setting the flag that callFuncOnSubThread and
 * callFuncOnUiThread check before dispatching by function name. The stored engine helper is shared
 * by the quit, quit-dialog and ad methods; the dialog and ad methods return false while it is
 * null. All state is held in static fields.
 */
package com.nearme.play.sdk;

import app.instant.AccountStats;
import app.instant.LoginManager;
import app.instant.AdConfigFilter;
import app.instant.AntiAddictionManager;
import app.instant.AutoReviewManager;
import app.instant.BaseMethodHandler;
import app.instant.BattleCallbackHolder;
import app.instant.ConfirmDialogManager;
import app.instant.CouponDialogManager;
import app.instant.CpLoginHandler;
import app.instant.EventTracker;
import app.instant.ExtraParams;
import app.instant.FloatingManager;
import app.instant.GameLoaderHandler;
import app.instant.GameToolbarManager;
import app.instant.EngineConfigManager;
import app.instant.HallGuideInstaller2;
import app.instant.StatsStore;
import app.instant.LaunchParamUtils;
import app.instant.LifecycleObserver;
import app.instant.Logger2;
import app.instant.NetworkInitializer;
import app.instant.ParamsInfoParser;
import app.instant.PayHandler;
import app.instant.PayLog;
import app.instant.PayManager;
import app.instant.PayTestHandler;
import app.instant.PlatformDebugUtil;
import app.instant.GameInstant;
import app.instant.QuitDialogManager;
import app.instant.RealNameManager;
import app.instant.RecordPermissionManager;
import app.instant.ResultLoader;
import app.instant.VipManager;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.game.JsMethodDispatcher;
import com.nearme.play.sdk.common.ChannelUtil;
import com.nearme.play.sdk.common.GameLog;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.play.sdk.model.AutoReviewHandler;
import com.nearme.play.sdk.model.OrientationHelper;
import com.nearme.play.sdk.model.StringWrapper;
import com.nearme.play.sdk.model.ViewRectJsApi;
import com.nearme.play.sdk.task.timetask.GameTimeTaskManager;
import com.nearme.play.sdk.utils.AppInfoUtil;
import com.nearme.play.sdk.utils.NativeUtil;
import com.nearme.play.sdk.utils.ThreadUtil;
import com.nearme.play.sdk.voice.VoiceManagerProxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.text.TextUtils;

import com.heytap.usercenter.accountsdk.AccountAgentClient;
import com.heytap.usercenter.accountsdk.AccountSDKConfig;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InstantGameSdk {

    /**
     * Set only by onPreGameRun.
     */
    private static String gameId;
    /**
     * Set only as the last step of the four-argument init3. It gates both callFunc methods and
     * turns later calls to that init3 into no-ops.
     */
    private static boolean initialized;
    /**
     * Starts from onPreGameRun's debug argument and is forced true by setupEnvironment. It picks
     * the account SDK environment and is passed to EventTracker and the voice proxy.
     */
    private static boolean testEnv;
    /**
     * Taken from onPreGameRun's test argument. It enables logging up front, is passed to
     * extended-param parsing, and allows the wait-for-debugger option.
     */
    private static boolean debugEnabled;
    /**
     * Stored by whichever of init3, initBattle or the five-argument init3 finds it null first.
     * initBattle can also replace it later. getGameInfo substitutes an empty object while it is
     * null.
     */
    private static StatsStore.GameInfo gameInfo;
    private static boolean forceLandscape;
    private static AccountObserver userConfig;
    /**
     * Set only by the four-argument init3.
     */
    private static StatsStore engineHelper;
    private static RecordPermissionManager.Listener recordPermissionListener;

    /**
     * Order matters: the flags are stored first, so initSdkCore, setupEnvironment and the account
     * environment choice all see them. Extended params are parsed before their wait-for-debugger,
     * test-host and log flags are read. Either a test-host flag in the params or the debug
     * argument switches to the test environment, which makes the account SDK use ENV_TEST_1.
     * Exceptions inside the try are logged and swallowed, so a parsing failure still leaves the
     * flags set but skips the account SDK init.
     */
    public static void onPreGameRun(Activity activity, boolean test, boolean debug, boolean orientation, String gameId) {
        Logger2.logDebug("InstantGameSDK", "onPreGameRun");
        debugEnabled = test;
        InstantGameSdk.gameId = gameId;
        testEnv = debug;
        forceLandscape = orientation;
        // Turns logging on before parsing for debug runs. For other runs, a log flag in the parsed
        // params can turn it on below.
        if (debugEnabled) {
            initSdkCore();
        }
        try {
            ParamsInfoParser.getInstance().parseExtendParams(activity, debugEnabled);
            // Blocks until a debugger attaches, only when both the debug flag and the parsed wait
            // flag are set.
            if (debugEnabled && ParamsInfoParser.getInstance().isWaitForDebugger()) {
                Debug.waitForDebugger();
            }
            if (ParamsInfoParser.getInstance().isTestHost() || testEnv) {
                setupEnvironment();
            }
            if (ParamsInfoParser.getInstance().isLogEnabled()) {
                initSdkCore();
            }
            // Reads testEnv after setupEnvironment may have forced it true, so a test host from
            // the params also selects the test account environment.
            AccountSDKConfig.ENV env = InstantGameSdk.isTestEnv() ? AccountSDKConfig.ENV.ENV_TEST_1 : AccountSDKConfig.ENV.ENV_RELEASE;
            AccountAgentClient.get().init(new AccountSDKConfig.Builder().env(env).context(activity.getApplicationContext()).create());
        } catch (Exception e) {
            Logger2.logDebug("InstantGameSDK", "onPreGameRunException: " + e.getMessage());
        }
    }

    /**
     * Never returns null. While nothing is stored, each call returns a new empty GameInfo, and
     * changes made to it are not kept.
     */
    public static StatsStore.GameInfo getGameInfo() {
        return gameInfo == null ? new StatsStore.GameInfo() : gameInfo;
    }

    public static String getGameId() {
        return gameId;
    }

    public static boolean isForceLandscape() {
        return forceLandscape;
    }

    /**
     * Enables game and pay logs and limits the logger to levels 1 through 4. Calling it again just
     * reapplies the same settings.
     */
    public static void initSdkCore() {
        GameLog.enable();
        PayLog.enable();
        Logger2.setMinLevel(1);
        Logger2.setMaxLevel(4);
    }

    public static boolean isTestEnv() {
        return testEnv;
    }

    /**
     * True when either the test environment or the debug flag is set.
     */
    public static boolean isDebugMode() {
        return testEnv ? true : debugEnabled;
    }

    public static void refreshEnvironment() {
        setupEnvironment();
    }

    /**
     * Forces testEnv to true, switches URLs to the first test set, releases the pay manager and
     * puts native code in debug mode, in that order.
     */
    private static void setupEnvironment() {
        testEnv = true;
        URLConfig.switchToTestOne();
        PayManager.getInstance().release();
        NativeUtil.enableDebugMode();
    }

    public static void setCallback(BattleCallbackHolder.BattleCallback callback) {
        GameLoaderHandler.setGameLoaderCallback(callback);
    }

    /**
     * The body runs only once; later calls return without any effect, even with different
     * arguments. If a callback is given, it is registered under a fixed key before any manager
     * starts. The app context holder and app info are set up first, then the event tracker, then
     * NetworkManager, whose client is handed to PayManager; the launch intent is handled last.
     * Nothing here catches exceptions, so if a step throws, initialized stays false and the next
     * call reruns every step.
     */
    public static void init3(Activity activity, StatsStore.GameInfo gameInfo2, StatsStore engineHelper2, ServiceCallback callback) {
        Logger2.logDebug("InstantGameSDK", "init; start");
        if (!initialized) {
            gameInfo = gameInfo2;
            engineHelper = engineHelper2;

            if (callback != null) {
                ServiceRegistry.getInstance().register("KEY_INSTANT_GAME_SDK_SERVICE", callback);
            }

            Logger2.logDebug("InstantGameSDK", "init; " + gameInfo.getGameName() + "(" + gameInfo.getPkgName() + ")" + " is " +
                    (gameInfo.isCloudGame() ? "battle" : "single") + " game");

            // init something globally
            AppContextHolder.init(activity);
            AppInfoUtil.init(activity);
            EventTracker.getInstance().init(activity, testEnv, 20173, ChannelUtil.getChannel(activity));
            EventTracker.getInstance().setAppInfo(gameInfo.getGameId(), gameInfo.getPkgName(), gameInfo.getChannel());
            // The engine helper supplies both the hall package and the trace id that networking is
            // initialized with.
            String hallPackage = engineHelper.getGamePkg();
            String traceId = LaunchParamUtils.getTraceId(engineHelper);
            NetworkManager.getInstance().init(activity.getApplicationContext(), hallPackage, traceId);

            // Read after NetworkManager.init has run, then handed to PayManager below.
            NetworkInitializer networkManager = NetworkManager.getInstance().getClient();
            EngineConfigManager.getInstance().init(engineHelper);
            LoginManager.getInstance().init(engineHelper, activity);
            AntiAddictionManager.getInstance().init(activity);

            RealNameManager.getInstance().init(activity, PlatformDebugUtil.getAccountCallback());
            AccountStats.getInstance().init(activity, gameInfo.getPkgName());
            AdConfigFilter.getInstance(activity.getApplicationContext()).start(gameInfo.getUid(), engineHelper);

            CouponDialogManager.getInstance().attachActivity(activity);
            PayManager.getInstance().init(activity, networkManager);
            QuitDialogManager.getInstance().init(activity, gameInfo);
            GameToolbarManager.getInstance().initToolbar(activity, engineHelper);
            GameTimeTaskManager.getInstance().init(activity, gameInfo.getPkgName());
            LifecycleObserver.getInstance().init(activity);
            FloatingManager.getInstance().init(activity, gameInfo);
            VipManager.getInstance().init(activity, engineHelper, gameInfo);

            // Runs after all managers are set up and just before the method is marked initialized.
            handleLaunchIntent(activity, callback);

            initialized = true;
            Logger2.logDebug("InstantGameSDK", "init; end");
        }
    }

    /**
     * Forces game type 2, which the log calls the battle type. If stored info exists and is not a
     * cloud game, that stored object is changed and the argument is ignored. Otherwise the
     * argument is changed and becomes the stored info, replacing any existing cloud-game info.
     * Then the confirm dialog is set up from the intent, and the toolbar menu items and the
     * toolbar are refreshed, in that order.
     */
    public static void initBattle(Activity activity, StatsStore.GameInfo gameInfo2,
                                  StatsStore engineHelper2, ServiceCallback callback) {
        if (gameInfo != null && !gameInfo.isCloudGame()) {
            Logger2.logDebug("InstantGameSDK", "initBattle; check game type is not battle ,so reset it to battle type");
            gameInfo.setGameType(2);
        } else {
            gameInfo2.setGameType(2);
            gameInfo = gameInfo2;
        }
        ConfirmDialogManager.getInstance().initFromIntent(activity, callback);
        GameToolbarManager.getInstance().refreshMenuItems(activity);
        GameToolbarManager.getInstance().refreshToolbar(activity);
    }

    /**
     * Unlike the four-argument overload, this has no once-only guard and runs on every call. It
     * stores the argument only when no game info exists. The voice proxy receives the argument
     * itself, not the stored info, together with the current testEnv, so it sees whatever
     * onPreGameRun set before this call.
     */
    public static void init3(Activity activityContext, StatsStore.GameInfo gameInfo2,
                                 StatsStore engineHelper2, ServiceCallback callback, ResultLoader loader) {
        if (gameInfo == null) {
            gameInfo = gameInfo2;
        }
        VoiceManagerProxy.getInstance().init(gameInfo2, callback, loader, testEnv);
    }

    public static void setSdkEventListener(GameInstant service) {
        BaseMethodHandler.setPlayService(service);
    }

    /**
     * Dispatches on the calling thread. Before init has finished, it only shows a log and returns,
     * and the callback is never invoked.
     */
    public static void callFuncOnSubThread(Context context, String funcName, String argsJson,
                                           FuncCallback callback) {
        if (!checkInitialized(context)) {
            return;
        }

        Logger2.logDebug("InstantGameSDK", "onCallFuncOnSubThread " + "name=%s argsJson=%s", funcName, argsJson);
        dispatchFunc(context, funcName, argsJson, callback);
    }

    /**
     * Uses the same init check, run on the caller's thread; only the dispatch itself is posted to
     * the main thread.
     */
    public static void callFuncOnUiThread(Context context, String funcName, String argsJson, FuncCallback callback) {
        if (!checkInitialized(context)) {
            return;
        }

        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Logger2.logDebug("InstantGameSDK", "onCallFuncOnUiThread " + "name=%s argsJson=%s", funcName, argsJson);
                dispatchFunc(context, funcName, argsJson, callback);
            }
        });
    }

    /**
     * Parses argsJson into a JSONObject, with null or empty text giving an empty object. It then
     * routes on the exact funcName, and each handler receives both the parsed object and the raw
     * string. For example, base.toast with null args calls showMessage with {}. An unknown name
     * matches no case, so nothing runs and the callback is never called. Malformed JSON or any
     * handler exception is printed and swallowed, also without calling back. A null funcName
     * throws inside the switch and is caught the same way.
     */
    private static void dispatchFunc(Context context, String funcName, String argsJson, FuncCallback callback) {
        try {
            JSONObject params;
            if (!TextUtils.isEmpty(argsJson)) {
                params = new JSONObject(argsJson);
            } else {
                params = new JSONObject();
            }

            switch (funcName) {
                case "base.manifest":
                    BaseMethodHandler.getManifest(context, params, argsJson, callback);
                    break;
                case "base.loadingComplete":
                    GameLoaderHandler.loadingComplete(context, params, argsJson, callback);
                    break;
                case "base.toast":
                    BaseMethodHandler.showMessage(context, params, argsJson, callback);
                    break;
                case "base.login":
                    CpLoginHandler.login(context, params, argsJson, callback);
                    break;
                case "base.pay":
                    PayHandler.pay(context, params, argsJson, callback);
                    break;
                case "base.testPayResult":
                    PayTestHandler.queryOrder(context, params, argsJson, callback);
                    break;
                case "base.cpOrderResult":
                    PayTestHandler.createOrder(context, params, argsJson, callback);
                    break;
                case "base.getDeviceId":
                    BaseMethodHandler.getDeviceId(context, params, argsJson, callback);
                    break;
                case "base.getViewRect":
                    BaseMethodHandler.getViewRect(context, params, argsJson, callback);
                    break;
                case "base.setLoadingProgress":
                    GameLoaderHandler.setLoadingProgress(context, params, argsJson, callback);
                    break;
                case "battle.init":
                    GameLoaderHandler.battleInit(context, params, argsJson, callback);
                    break;
                case "battle.postMessage":
                    GameLoaderHandler.postMessage(context, params, argsJson, callback);
                    break;
                case "battle.postGameStatus":
                    GameLoaderHandler.postGameStatus(context, params, argsJson, callback);
                    break;
                case "battle.writeBlackboard":
                    GameLoaderHandler.writeBlackboard(context, params, argsJson, callback);
                    break;
                case "battle.quit":
                    GameLoaderHandler.quitBattle(context, params, argsJson, callback);
                    break;
                case "base.toGameCenter":
                    GameLoaderHandler.openGameCenter(context, params, argsJson, callback);
                    break;
                case "battle.showUserInfoModal":
                    GameLoaderHandler.showUserInfoModal(context, params, argsJson, callback);
                    break;
                case "autoReview.onAutoReviewStart":
                    BaseMethodHandler.listenAutoReview(context, params, argsJson, callback);
                    break;
                case "voice.joinVoIPChat":
                    VoiceManagerProxy.getInstance().joinVoiceChannel(context, params, argsJson, callback);
                    break;
                case "voice.exitVoIPChat":
                    VoiceManagerProxy.getInstance().leaveVoiceChannel(context, params, argsJson, callback);
                    break;
                case "voice.updateVoIPChatMuteConfig":
                    VoiceManagerProxy.getInstance().updateVoiceConfig(context, params, argsJson, callback);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only reports the flag; when init has not finished, it also shows a hint through showLog.
     */
    private static boolean checkInitialized(Context context) {
        if (!initialized) {
            BaseMethodHandler.showLog(context, "please call the InstantGameSDK.initAfterQuickLogin() first");
        }
        return initialized;
    }

    /**
     * Needs the engine helper stored by init3. Without it, this logs an error and returns false.
     */
    public static boolean showQuitDialog(Activity activity) {
        Logger2.logDebug("InstantGameSDK", "showQuitDialog");
        if (engineHelper != null) {
            return QuitDialogManager.getInstance().showQuitGuide(activity, engineHelper);
        }
        Logger2.logError("InstantGameSDK", "showQuitDialog; engine helper is null");
        return false;
    }

    /**
     * Writes through the stored engine helper and returns true. It does not check for null, so it
     * relies on the four-argument init3 having run.
     */
    public static boolean quit(Context context, StatsStore.GameInfo gameInfo2) {
        Logger2.logDebug("InstantGameSDK", "quit");
        engineHelper.putInt(null, 0);
        return true;
    }

    /**
     * The listener that prompts the player when the game asks for the record permission.
     */
    public static void setRecordPermissionListener(RecordPermissionManager.Listener listener) {
        recordPermissionListener = listener;
    }

    public static void setLifecycleListener(LifecycleObserver.LifecycleListener listener) {
        LifecycleObserver.getInstance().setListener(listener);
    }

    public static StatsStore getEngineHelper() {
        return engineHelper;
    }

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static AccountObserver getUserConfig() {
        if (userConfig == null) {
            userConfig = new AccountObserver();
        }
        return userConfig;
    }

    /**
     * Returns an empty string while no game info is stored, otherwise the string form of
     * gameInfo.getVid().
     */
    public static String getGameName() {
        if (gameInfo == null) {
            return "";
        }
        return "" + gameInfo.getVid();
    }

    /**
     * The auto-review handler is added only when the intent's auto-review extra is true. The
     * view-rect handler and the orientation update always run, even without an intent.
     */
    private static void handleLaunchIntent(Activity activity, ServiceCallback callback) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            boolean autoReview;
            autoReview = intent.getBooleanExtra(AutoReviewManager.extraAutoReviewState, false);
            if (autoReview) {
                AutoReviewManager.getInstance().enable(autoReview);
                JsMethodDispatcher.getInstance().addHandler(new AutoReviewHandler());
            }
        }
        JsMethodDispatcher.getInstance().addHandler(new ViewRectJsApi());
        OrientationHelper.updateOrientation(activity);
    }

    /**
     * Runs the install-guide check and acts when the player answers, though the answer itself is
     * only logged. An ad is shown only when shouldOpenHallOnQuit is true. For launches from an ad,
     * tryShowAd is attempted first, and the fullscreen ad runs only if it did not intercept. quit
     * is called in every case afterward, with the gameInfo passed here rather than the stored one.
     */
    public static void afterGuide(StatsStore.GameInfo gameInfo, Activity activity) {
        HallGuideInstaller2.getInstance().checkInstallGuide(activity, new HallGuideInstaller2.InstallCallback() {
            @Override
            public void onResult(boolean agreeInstall) {
                Logger2.logDebug("InstantGameSDK", "afterGuide, agreeInstall=" + agreeInstall);
                if (HallGuideInstaller2.getInstance().shouldOpenHallOnQuit()) {
                    boolean intercepted = false;
                    if (QuitDialogManager.getInstance().isLaunchFromAd()) {
                        // here we try to show ad once again.
                        intercepted = tryShowAd(activity);
                    }
                    if (!intercepted) {
                        showFullscreenAd(activity, null);
                    }
                }
                InstantGameSdk.quit(activity, gameInfo);
            }
        });
    }

    /**
     * try to show next ad if not intercepted.
     *
     * @param context context
     */
    public static boolean tryShowAd(Context context) {
        // Picks ads by launch flag. With ftcTwo set, the fullscreen ad is tried first and the
        // translated ad follows if it fails. With only ftcOne set, just the translated ad is
        // tried. With neither, nothing is shown and false is returned. Otherwise the result is
        // whatever the last ad tried reported.
        boolean intercepted = false;
        boolean ftcTwo = LaunchParamUtils.isFtcTwo();
        if (ftcTwo) {
            intercepted = showFullscreenAd(context, null);
        }
        if (!intercepted) {
            // a failed fullscreen ad falls back to the translated one
            if (ftcTwo || LaunchParamUtils.isFtcOne()) {
                intercepted = showTranslatedAd(context, null);
            }
        }
        return intercepted;
    }

    /**
     * show fullscreen advertisement.
     *
     * @param context   context
     * @param extraData data(if not null) append to extra params
     */
    public static boolean showFullscreenAd(Context context, HashMap<String, Object> extraData) {
        // Needs the play app installed and an engine helper; otherwise it returns false. When adp
        // info parses, adp and ftc "2" are added to extraData, creating the map if needed and
        // changing the caller's map otherwise. Without adp info, extraData goes through unchanged,
        // possibly null. The result is what openApkHome reports.
        if (AppInfoUtil.isPlayInstalledCheck(context)) {
            StatsStore engineHelper = InstantGameSdk.getEngineHelper();
            if (engineHelper != null) {
                StringWrapper adpWrapper = LaunchParamUtils.parseAdpInfo(engineHelper);
                if (adpWrapper != null) {
                    if (extraData == null) {
                        extraData = new HashMap<>();
                    }
                    extraData.put("adp", adpWrapper.value);
                    extraData.put("ftc", "2");
                }
                return LaunchParamUtils.openApkHome(context, extraData);
            }
        }
        return false;
    }

    /**
     * show translated advertisement.
     *
     * @param context   context
     * @param extraData bundle(if not null) append to extra params
     */
    public static boolean showTranslatedAd(Context context, HashMap<String, Object> extraData) {
        // Needs the instant platform installed and an engine helper; otherwise it returns false.
        // When adp info parses, a JSON object holding adp and ftc "1" is stored under
        // fs_translate. Once the helper exists, it returns true whether or not adp info was found.
        if (AppInfoUtil.isInstantPlatformInstalled(context)) {
            StatsStore engineHelper = InstantGameSdk.getEngineHelper();
            if (engineHelper != null) {
                StringWrapper adpWrapper = LaunchParamUtils.parseAdpInfo(engineHelper);
                if (adpWrapper != null) {
                    if (extraData == null) {
                        extraData = new HashMap<>();
                    }
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("adp", adpWrapper.value);
                        obj.put("ftc", "1");
                    } catch (JSONException e) {
                        // no opt
                    }
                    extraData.put("fs_translate", obj);
                }
                if (extraData == null) {
                    // With no adp info and no caller map, the shared global map object itself, not
                    // a copy, is passed to setExtras.
                    extraData = ExtraParams.extraParams;
                } else {
                    // Global entries override caller keys of the same name, including fs_translate
                    // if the global map holds one.
                    extraData.putAll(ExtraParams.extraParams);
                }
                engineHelper.setExtras(extraData);
                return true;
            }
        }
        return false;
    }
}
