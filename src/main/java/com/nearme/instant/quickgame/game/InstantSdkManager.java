/*
 * Connects the game SDK to the hosting GameActivity through a process-wide singleton built from
 * the first activity passed to getInstance. The constructor registers three callback objects in
 * ComponentRegistry under "game_stat", "game_instant" and "game_monitor". It also hands the
 * "game_instant" one to InstantGameSdk as its event listener and hooks the coupon online-time
 * listener. Once registerSdkListener has run, InstantSdk asks sdkListener to create services by
 * name. Each created service is kept in the services list, and the quick game, voice and battle
 * services also receive the shared hostInfo and hostCallback, which route SDK requests back to the
 * activity. The remaining public methods forward activity lifecycle events to InstantGameSdk's
 * user config, and exitServices calls onExit on the kept services.
 */
package com.nearme.instant.quickgame.game;

import app.instant.AppDownloader;
import app.instant.CommonInstantService;
import app.instant.CommonUtil;
import app.instant.ComponentRegistry;
import app.instant.ConfigManager;
import app.instant.DevInfoOverlay;
import app.instant.DiagnosticsConfig;
import app.instant.DiagnosticsHelper;
import app.instant.EngineConfigManager;
import app.instant.GameConstants;
import app.instant.GameInstant;
import app.instant.GameLauncherUtil;
import app.instant.GameMonitor;
import app.instant.GameMonitorConfig;
import app.instant.GameStat;
import app.instant.GameStatisticsManager;
import app.instant.JumpUtil;
import app.instant.LaunchParamUtils;
import app.instant.Logger2;
import app.instant.PlayBridgeService;
import app.instant.QGLog;
import app.instant.ShortcutUtil2;
import app.instant.StatsStore;
import app.instant.CouponDialogManager;
import app.instant.VoiceService;
import app.instant.InstantGameService;
import app.instant.XGameVersionInfo;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.heytap.msp.mobad.api.QGMobAdManager;
import com.nearme.instant.game.JNI;
import com.nearme.instant.game.sdk.InstantSdk;
import com.nearme.instant.game.sdk.InstantService;
import com.nearme.instant.quickgame.CommandService;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.RestartGameHelperActivity;
import com.nearme.instant.quickgame.provider.game.GameProviderUtil;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstantSdkManager {

    private static final String TAG = "InstantSdkManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile InstantSdkManager instance;

    /**
     * Filled by sdkListener.create in creation order and read by getQuickGameService and
     * exitServices; the MobAdService branch adds whatever buildConfig returns, so an entry can be
     * null.
     */
    private List<InstantService> services = new ArrayList<>();
    /**
     * Built lazily on the first service creation and then shared as the activity's game exit
     * checker by the quick game, voice and battle services.
     */
    private ReadyCheck sdkStateChecker;
    private GameActivity activity;
    /**
     * Built from the activity on the first service creation and reused for every later service
     * init.
     */
    private StatsStore.GameInfo hostInfo;

    /**
     * Adds each reported online duration to the game's launch-time record; debuggable builds also
     * read and log the running total on a background thread, with 60000 passed as the default
     * value for that read.
     */
    private CouponDialogManager.OnlineTimeListener reportListener = new CouponDialogManager.OnlineTimeListener() {
        @Override
        public void onOnlineTime(String url, long duration) {
            if (DevInfoOverlay.isDebuggable(activity)) {
                ThreadUtil.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        // for debug
                        long total = GameProviderUtil.getTimeTotal(activity, url, 60000);
                        QGLog.logDebug(TAG, "onReportTime; " + total);
                    }
                });
            }

            // Runs whether or not the build is debuggable, so the debug log may read the total
            // before or after this increment.
            GameProviderUtil.incGameRecordLaunchTime(activity, url, duration);
        }
    };

    /**
     * Callback handed to the SDK services.
     */
    private StatsStore hostCallback = new StatsStore() {
        // Caches the trace id so the launch parameters are parsed at most once per callback
        // instance.
        private String launchTraceId = null;

        @Override
        public String getTraceId() {
            // Trace id and session id come from the activity's topOrigin and origin fields, read
            // at call time rather than copied.
            return activity.topOrigin;
        }

        @Override
        public String getSessionId() {
            return activity.origin;
        }

        @Override
        public Bundle toBundle() {
            Intent intent = activity.getIntent();
            // Null when the activity has no intent.
            return intent != null ? intent.getExtras() : null;
        }

        @Override
        public boolean contains(String pkg) {
            return ShortcutUtil2.isGameShortcutInstalled(activity, pkg, "");
        }

        @Override
        public void flush() {
            // Delegates to the activity's own shortcut creation with a fixed set of flags.
            activity.createShortcut(false, null, true, false);
        }

        @Override
        public boolean isEnabled() {
            return ShortcutUtil2.isQuickAppShortcutInstalled(activity,
                    "com.nearme.quickgame");
        }

        @Override
        public void saveRecord(GameInfo gameInfo, HashMap<String, Object> extras) {
            // Game type 2 is mapped to jump type 3, and every other game type to jump type 2.
            JumpUtil.jumpWithMap(activity, gameInfo.getPkgName(),
                    gameInfo.getGameType() == 2 ? 3 : 2,
                    extras);
        }

        @Override
        public void setExtras(HashMap<String, Object> extras) {
            // The extras are wrapped under the single key "fs" before jumping to the host package
            // with jump type 1.
            HashMap<String, Object> fs = new HashMap<>();
            fs.put("fs", extras);
            JumpUtil.jumpWithMap(activity, "com.nearme.quickgame", 1, fs);
        }

        @Override
        public <F> F getObject(String s, F defVal) {
            // A null or empty key returns the default without touching the cache.
            if (TextUtils.isEmpty(s)) {
                return defVal;
            }

            switch (s) {
                // The first call reads "trace_id" from the launch extend params. A missing bundle
                // or key falls back to String.valueOf(defVal), and that result is cached for later
                // calls. For example, a first call with defVal null caches the string "null", and
                // later calls return "null" even if they pass a different default. The unchecked
                // cast means callers must expect a String for this key.
                case "launch_trace_id":
                    if (launchTraceId == null) {
                        Bundle bundle = LaunchParamUtils.getExtendParams(this);
                        launchTraceId = bundle != null ? bundle.getString("trace_id", String.valueOf(defVal)) : String.valueOf(defVal);
                        QGLog.logDebug(TAG, "getGlobalValue ; " + launchTraceId);
                    }
                    return (F) launchTraceId;
                // Every other key returns the caller's default unchanged.
                default:
                    break;
            }
            return defVal;
        }

        @Override
        public String getGamePkg() {
            return XGameVersionInfo.getVersionParam(activity);
        }

        @Override
        public void remove(String gamePkg) {
            // The string is treated as an integer ad flag. For example, "3" sets flag 3, while a
            // non-numeric value is logged and leaves the flag as it was. An empty value returns
            // before parsing.
            QGLog.logDebug("ad_config_filter_tag", "set filter code  = " + gamePkg);
            if (TextUtils.isEmpty(gamePkg)) {
                return;
            }
            try {
                int adFlag = Integer.parseInt(gamePkg);
                QGMobAdManager.getInstance().setAdFlag(adFlag);
            } catch (Exception e) {
                QGLog.logError("ad_config_filter_tag", "set filter code  e = " + e.toString());
            }
        }

        @Override
        public void startSession(Context context, String gamePkg, String adTypes, boolean isFullStack) {
            // Ad filter rules are saved against the activity, not the passed context.
            InstantMobAdManager.getInstance(activity).saveAdFilterRules(activity, gamePkg, adTypes, isFullStack);
        }

        @Override
        public boolean isRecordValid(GameInfo gameInfo) {
            return ShortcutUtil2.isGameShortcutInstalled(activity, gameInfo.getPkgName(), gameInfo.getGameName());
        }

        @Override
        public void reset(GameInfo gameInfo) {
            // Only marks the activity to return home.
            activity.setReturnToHome(true);
        }

        @Override
        public void pause() {
            RestartGameHelperActivity.restartGame(activity);
        }

        @Override
        public void resume() {
            AppDownloader.downloadWithToast(activity, true);
        }

        @Override
        public void pauseSession() {
            CommandService.startService(activity);
        }

        @Override
        public boolean isForeground() {
            return activity.isLandscape();
        }

        @Override
        public void cancel() {
            ShortcutUtil2.createQuickAppShortcut(activity, "com.nearme.quickgame");
        }

        @Override
        public void putInt(final String name, final int value) {
            // The face camera preview is stopped and the camera closed through JNI on the calling
            // thread before exitGame is posted to the UI thread.
            JNI._cvFaceCameraStopPreview();
            JNI._closeCVFaceCamera();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.exitGame(name, value);
                }
            });
        }

        @Override
        public void putString(String key, String value) {
            DevInfoOverlay.putDeviceInfo(activity, key, value);
        }

        @Override
        public boolean isRunning() {
            // Asks GameLauncherUtil whether the activity's intent, together with its raw hap uri,
            // is a one-task request.
            String gameApp = GameLauncherUtil.getRawHapUri(activity.getIntent());
            return GameLauncherUtil.isOneTaskRequest(gameApp, activity.getIntent());
        }

        @Override
        public long getLong(String s) {
            return GameProviderUtil.getTotalForegroundDuration();
        }

        @Override
        public long getLong(String s, long defValue) {
            // Both overloads that take a default defer to GameProviderUtil, passing the key and
            // default through unchanged.
            return GameProviderUtil.getTimeTotal(activity, s, defValue);
        }

        @Override
        public long getLongOr(String s, long defValue) {
            return GameProviderUtil.getPlayDuration(activity, s, defValue);
        }

        @Override
        public void setVid(long vid) {
            // Uses vid as the argument for deleting old game records.
            GameProviderUtil.deleteOldRecords(activity, vid);
        }
    };

    /**
     * The factory that InstantSdk calls with a service name; an empty or unrecognised name yields
     * null and nothing is added to services.
     */
    private InstantSdk.ServiceCreator sdkListener = new InstantSdk.ServiceCreator() {
        @Override
        public InstantService create(String s, String params) {
            if (TextUtils.isEmpty(s)) {
                return null;
            }

            // Lazy creation here means hostInfo and sdkStateChecker exist only after the first
            // non-empty service request.
            if (hostInfo == null) {
                hostInfo = CommonUtil.buildGameInfo(activity);
            }
            if (sdkStateChecker == null) {
                // A single checker instance is kept, so repeated service creation reuses the same
                // exit logic.
                sdkStateChecker = new ReadyCheck() {
                    @Override
                    public boolean isReady() {
                        // When an exit shortcut request is pending, the check itself exits the game
                        // through putInt(null, 0) and reports ready.
                        if (ConfigManager.getInstance().isPendingShow()) {
                            hostCallback.putInt(null, 0);
                            return true;
                        }
                        // The quit guide first; with no games to show, the exit tries the ads.
                        return InstantGameSdk.showQuitDialog(activity) || InstantGameSdk.tryShowAd(activity);
                    }
                };
            }

            InstantService service = null;
            switch (s) {
                case "CommonService":
                    QGLog.logDebug(TAG, "onServiceCreate; SERVICE_COMMON");
                    CommonInstantService commonService = new CommonInstantService();
                    // The common service gets only the activity, not hostInfo or hostCallback.
                    commonService.setActivity(activity);
                    service = commonService;
                    services.add(commonService);
                    break;

                case "quickGame":
                    QGLog.logDebug(TAG, "onServiceCreate; SERVICE_QUICK_GAME");
                    InstantGameService quickGameService = new InstantGameService();
                    // Init is posted to the service's command thread, so create returns, and the
                    // service is registered, before init has necessarily run.
                    quickGameService.runOnCmdThread(new Runnable() {
                        @Override
                        public void run() {
                            quickGameService.init(activity, hostInfo, hostCallback);
                        }
                    });
                    // Setting the same checker again for each of these services leaves one exit
                    // checker in place.
                    activity.setGameExitChecker(sdkStateChecker);
                    services.add(quickGameService);
                    service = quickGameService;
                    break;

                case "VoiceService":
                    QGLog.logDebug(TAG, "onServiceCreate; SERVICE_VOICE");
                    // VoiceService is a shared instance initialised synchronously on the calling
                    // thread. Each request re-initialises it and adds it to services again, so
                    // exitServices calls onExit on it once per entry.
                    VoiceService voiceService = VoiceService.getInstance();
                    voiceService.init(activity, hostInfo, hostCallback);
                    activity.setGameExitChecker(sdkStateChecker);
                    service = voiceService;
                    services.add(voiceService);
                    break;
                case "battle":
                    QGLog.logDebug(TAG, "onServiceCreate; SERVICE_BATTLE");
                    PlayBridgeService battleService = new PlayBridgeService();
                    // Like the quick game service, initialisation runs on the battle service's own
                    // command thread.
                    battleService.runOnCmdThread(new Runnable() {
                        @Override
                        public void run() {
                            battleService.init(activity, hostInfo, hostCallback);
                        }
                    });
                    activity.setGameExitChecker(sdkStateChecker);
                    service = battleService;
                    services.add(battleService);
                    break;

                case "MobAdService":
                    QGLog.logDebug(TAG, "onServiceCreate; SERVICE_MOB_AD");
                    // The returned object is added as is; exitServices skips null entries.
                    service = InstantMobAdManager.getInstance(activity).buildConfig();
                    services.add(service);
                    break;

                // Unknown names fall through with service still null.
                default:
            }
            return service;
        }
    };

    /**
     * Only the first call's activity is used: later calls return the existing instance and ignore
     * activityIn, so every callback here refers to that first activity.
     */
    public static InstantSdkManager getInstance(GameActivity activityIn) {
        if (instance == null) {
            synchronized (InstantSdkManager.class) {
                if (instance == null) {
                    instance = new InstantSdkManager(activityIn);
                }
            }
        }
        return instance;
    }

    /**
     * Registers the three component callbacks in order; the "game_instant" registration must come
     * before it is read back near the end.
     */
    private InstantSdkManager(GameActivity activityIn) {
        this.activity = activityIn;

        ComponentRegistry.getInstance().put("game_stat", new GameStat() {
            @Override
            public int getSessionCount() {
                // The session count is the count held by the base ConfigManager, logged and
                // returned unchanged.
                int count = com.nearme.instant.base.config.ConfigManager.getInstance().getCount();
                QGLog.logDebug(TAG, "getGamePerformanceCollectorRate; rate=" + count);
                return count;
            }

            @Override
            public void recordEvent(String url, String error) {
                Logger2.debug(TAG, "recordCpGameRequestError pkg = " + activity.gamePackage + ", url = " + url + ", error =" + error);
                GameStatisticsManager.getInstance().reportNetworkError(activity.gamePackage, url, error);
            }

            @Override
            public void recordError(String tag, String msg, String msg2) {
                Logger2.debug(TAG, "onGameNotSmooth, desc=" + tag + " ,message" + msg + " ,extra" + msg2);
                // Not-smooth reports are dropped for backdoor launches and when there is no
                // activity.
                if (activity == null || activity.fromBackdoor) {
                    Logger2.debug(TAG, "ignore when backdoor open.");
                    return;
                }

                // error_value and extra are included only when non-empty, so a call with two empty
                // strings sends just E_typeCode and error_type.
                Map<String, String> params = new HashMap<>();
                params.put("E_typeCode", "2");
                params.put("error_type", "not_smooth");
                if (!TextUtils.isEmpty(msg)) {
                    params.put("error_value", msg);
                }
                if (!TextUtils.isEmpty(msg2)) {
                    params.put("extra", msg2);
                }
                // Reported with event codes "2011" and "108" and a value of 0.
                GameStatisticsManager.getInstance().reportEvent(activity.gamePackage,
                        "2011",
                        "108", 0L, params);
            }

            @Override
            public void flush() {
                QGLog.logDebug(TAG, "recordGameANR; pkg=" + activity.gamePackage);
                GameStatisticsManager.getInstance().reportAnr(activity, activity.gamePackage);
            }

            @Override
            public void recordEventWithParams(String s, Map<String, String> map) {
                GameStatisticsManager.getInstance().reportCustomEvent(s, map);
            }

            @Override
            public void recordEventWithValue(String location, String message, String stack) {
                QGLog.logDebug(TAG, "recordV8Exception; location=" + location + ", message=" + message + ", stack=" + stack);
                GameStatisticsManager.getInstance().reportV8Exception(activity, activity.gamePackage, location, message, stack);
            }

            @Override
            public void recordEventWithFlag(String location, String desc, String message, boolean flag) {
                Logger2.debug(TAG, "recordXGameLoadResult location=" + location + ", desc=" + desc + ", msg =" + message + " result = " + flag);
                GameStatisticsManager.getInstance().reportDialogResult(activity, activity.gamePackage, location, desc, message, flag);
            }
        });

        ComponentRegistry.getInstance().put("game_instant", new GameInstant() {
            @Override
            public boolean isGameRunning() {
                // Answers from the engine's cvface white list for the current game package.
                boolean isInxGameWL = EngineConfigManager.getInstance().isInXGameCVFaceWhiteList(activity.gamePackage);
                QGLog.logDebug(com.nearme.instant.game.cvface.CvFaceConstants.TAG,
                        activity.gamePackage + " is in xgame cvface wl = " + isInxGameWL);
                return isInxGameWL;
            }

            @Override
            public boolean isReady() {
                // Answers from the engine's AR white list for the current game package.
                boolean isInxGameGL = EngineConfigManager.getInstance().isInXGameARWhiteList(activity.gamePackage);
                QGLog.logDebug(GameConstants.TAG, activity.gamePackage + " is in xgame ar wl = " + isInxGameGL);
                return isInxGameGL;
            }

            @Override
            public void release() {
                // Marks the game as new and then shows the game view, which hides the loading
                // view.
                activity.isNewGame = true;
                QGLog.logDebug("GameActivity", "hide loading view by c++");
                activity.showGameView();
            }

            @Override
            public boolean isSupported() {
                return activity.isLandscape();
            }

            @Override
            public void startGame(Context context, String link) {
                Logger2.debug(TAG, "deepLink " + link);
                JumpUtil.jumpDeepLink(activity, link);
            }

            @Override
            public void runOnGameThread(Runnable r) {
                // The runnable is posted through CommonUtil.postBackgroundTask rather than run on
                // the caller's thread.
                CommonUtil.postBackgroundTask(r);
            }

            @Override
            public int getInstantStatus(Context context) {
                // Always returns the constant 1098, whatever context is passed.
                return 1098;
            }
        });

        ComponentRegistry.getInstance().put("game_monitor", new GameMonitor() {
            // Built once on the first getConfig call and cached. shouldReport reads this field, so
            // every report arriving before getConfig is first called is skipped.
            private GameMonitorConfig config;

            @Override
            public GameMonitorConfig getConfig() {
                if (config == null) {
                    config = new GameMonitorConfig();
                    // When the dev info overlay is shown, realtime feedback and global monitoring
                    // are switched on. The other fields keep their defaults, and the remote
                    // performance config is not consulted.
                    config.enableRealFeedback = DevInfoOverlay.shouldShowDevInfo(activity);
                    if (config.enableRealFeedback) {
                        config.enableGlobalMonitor = true;
                        Logger2.error("game-monitor", "debug-window visible, use default config=" + config);
                        return config;
                    }

                    // Each remote flag maps to true only when it equals 1; for example, fpsEnabled
                    // of 0 or 2 turns FPS monitoring off. CPU monitoring is always off on this
                    // path.
                    DiagnosticsConfig diagnosticsConfig = EngineConfigManager.getInstance().getPerformanceConfig();
                    // With no remote config the default-constructed config is still cached, so the
                    // performance config is not read again later.
                    if (diagnosticsConfig != null) {
                        config.enableCpuMonitor = false;
                        config.enableGlobalMonitor = diagnosticsConfig.globalEnabled == 1;
                        config.enableFpsMonitor = diagnosticsConfig.fpsEnabled == 1;
                        config.enableScreenPixelMonitor = diagnosticsConfig.screenPixelEnabled == 1;
                        config.enableMemoryMonitor = diagnosticsConfig.memoryEnabled == 1;
                        config.enableUserStorageMonitor = diagnosticsConfig.userStorageEnabled == 1;
                        config.enableTrafficMonitor = diagnosticsConfig.trafficEnabled == 1;

                        config.memorySampleInterval = diagnosticsConfig.memorySampleInterval;
                        config.memoryThreshold = diagnosticsConfig.memoryThreshold;

                        config.onlyMobileTraffic = diagnosticsConfig.trafficOnlyMobile == 1;
                        config.trafficSampleInterval = diagnosticsConfig.trafficSampleInterval;
                        // Only a two-element array is used; for example, {a, b} becomes Pair(a,
                        // b). Any other length, or null, leaves trafficLimit at its default.
                        if (diagnosticsConfig.trafficLaunchLimit != null &&
                                diagnosticsConfig.trafficLaunchLimit.length == 2) {
                            config.trafficLimit = new Pair<>(diagnosticsConfig.trafficLaunchLimit[0],
                                    diagnosticsConfig.trafficLaunchLimit[1]);
                        }

                        config.blackScreenMinTime = diagnosticsConfig.blackScreenMinDuration;
                        config.whiteScreenMinTime = diagnosticsConfig.whiteScreenMinDuration;

                        config.userStorageLimit = diagnosticsConfig.storageSizeLimit;
                        config.userStorageSampleInterval = diagnosticsConfig.storageSampleInterval;

                        // Same two-element rule as the traffic limit; otherwise fpsMinLimit keeps
                        // its default.
                        if (diagnosticsConfig.fpsLaunchLimit != null &&
                                diagnosticsConfig.fpsLaunchLimit.length == 2) {
                            config.fpsMinLimit = new Pair<>(diagnosticsConfig.fpsLaunchLimit[0],
                                    diagnosticsConfig.fpsLaunchLimit[1]);
                        }

                        config.enableShowDialogWhenBlack = diagnosticsConfig.showDialogWhenBlack == 1;
                        config.knownDialogSpendWhenBlack = diagnosticsConfig.knownDialogSpend;

                        QGLog.logError("game-monitor","config="+config);
                        Logger2.error("game-monitor","config="+config);
                    }
                }

                return config;
            }

            // Reports are skipped in dev mode and when global monitoring is off.
            private boolean shouldReport() {
                return !DevInfoOverlay.devMode && config != null && config.enableGlobalMonitor;
            }

            // The realtime callbacks each fill one positional slot of the dev overlay text: this
            // one fills %5$s with a formatted size.
            @Override
            public void reportFrameTime(long usedStorage) {
                Logger2.debug("game-monitor", "onRealUserStorage, used-storage=" + usedStorage);
                DevInfoOverlay.updateStatsText(activity, "%5$s", org.brivirel.common.utils.FileUtils.formatSize(usedStorage));
            }

            @Override
            public void reportCpuRate(int rateCurr) {
                Logger2.debug("game-monitor", "onRealFPS, fps=" + rateCurr);
                // Fills overlay slot %3$s with the integer as plain text.
                DevInfoOverlay.updateStatsText(activity, "%3$s", "" + rateCurr);
            }

            @Override
            public void reportLowFps(float avgFps, int curFps, String message) {
                Logger2.error("game-monitor", "onUserCPUGrowthWarning, avg-cpu(%)=" + avgFps +
                        ", usedTime=" + curFps + ", extra=" + message);
            }

            @Override
            public void reportMemoryUsage(float memoryUsage) {
                Logger2.debug("game-monitor", "onRealCPURate, avg-rate(%)=" + memoryUsage);
                // Fills slot %1$s with a percent sign appended; for example, 37.5 becomes "37.5%".
                DevInfoOverlay.updateStatsText(activity, "%1$s", memoryUsage + "%");
            }

            @Override
            public void reportUserStorage(long userStorage) {
                Logger2.debug("game-monitor", "onRealMemory, memory=" + userStorage);
                // Fills slot %2$s with the size formatted by FileUtils.
                DevInfoOverlay.updateStatsText(activity, "%2$s", org.brivirel.common.utils.FileUtils.formatSize(userStorage));
            }

            @Override
            public void reportCpuUsage(long memory, int curTime, String message) {
                Logger2.error("game-monitor", "onUserStorageGrowthWarning, used-storage=" + memory +
                        ", usedTime=" + curTime + ", extra=" + message);
                // Reported as "high_cache" only when reporting is allowed and user storage
                // monitoring is on.
                if (shouldReport() && config.enableUserStorageMonitor) {
                    GameStatisticsManager.getInstance().reportErrorDetail(activity.gamePackage,
                            "high_cache", "" + memory, message);
                }
            }

            @Override
            public void reportMemoryStats(long memory, long trafficUsage, long trafficTotal, int rate) {
                Logger2.debug("game-monitor", "onPerformanceReport, start=" + memory +
                        ", end=" + trafficUsage + ", trafficUsed=" + trafficTotal + ", avg-fps=" + rate);
                if (shouldReport()) {
                    // The third value is divided by 1024 in float and truncated; for example, 5000
                    // becomes 4, since 4.88 is cut to 4.
                    GameStatisticsManager.getInstance().reportPerformance(activity.gamePackage,
                            memory, trafficUsage, (long) (trafficTotal / 1024.0f), rate);
                }
            }

            @Override
            public void setMonitorEnabled(boolean isBlackScreen) {
                Logger2.debug("game-monitor", "onScreenReportWhen10sSecond, isBlack=" + isBlackScreen);
                Map<String, String> params = new HashMap<>();
                // DiagnosticsHelper fills params; the event is sent only for a black screen when
                // it added at least one entry.
                DiagnosticsHelper.whenScreenShow(activity, isBlackScreen, params);
                if (isBlackScreen && params.size() > 0) {
                    params.put("E_typeCode", "2");
                    params.put("error_type", "black_screen");
                    GameStatisticsManager.getInstance().reportEvent(activity.gamePackage,
                            "2011",
                            "112", 0L, params);
                }
            }

            @Override
            public void reportScreenPixels(long memory, int curTime, String message) {
                Logger2.error("game-monitor", "onTrafficGrowthWarning, traffic=" + memory +
                        ", usedTime=" + curTime + ", extra=" + message);
                // Sent as "high_data_used" only when traffic monitoring is also enabled.
                if (shouldReport() && config.enableTrafficMonitor) {
                    GameStatisticsManager.getInstance().reportErrorDetail(activity.gamePackage,
                            "high_data_used", "" + memory, message);
                }
            }

            @Override
            public void reportTraffic(int rate, int curTime, String message) {
                Logger2.error("game-monitor", "onLowFPS, avg-fps=" + rate +
                        "usedTime=" + curTime + ", extra=" + message);
                // Sent as "FPS_drop" only when FPS monitoring is also enabled.
                if (shouldReport() && config.enableFpsMonitor) {
                    GameStatisticsManager.getInstance().reportErrorDetail(activity.gamePackage,
                            "FPS_drop", "" + rate, message);
                }
            }

            @Override
            public void reportWhiteScreen(int curTime, int scale, int pixel, String message) {
                Logger2.error("game-monitor", "onWhiteScreenShow, usedTime=" + curTime +
                        ", extra=" + message);
                // White and black screen reports share the screen pixel monitor flag.
                if (shouldReport() && config.enableScreenPixelMonitor) {
                    GameStatisticsManager.getInstance().reportErrorDetail(activity.gamePackage,
                            "white_screen", "", message);
                }
            }

            @Override
            public void reportTrafficUsage(long traffic, int curTime, String message) {
                Logger2.error("game-monitor", "onMemoryGrowthWarning, memory=" + traffic +
                        ", usedTime=" + curTime + ", extra=" + message);
                // Not gated by shouldReport, so the trim-memory signal reaches the activity even
                // when reporting is off.
                notifyMemoryWarning(traffic);
            }

            @Override
            public void reportBlackScreenDialog(boolean isBlackScreen, long traffic, long memory) {
                // The two arguments are summed before formatting; for example, 1024 and 2048 are
                // shown as the size of 3072.
                long total = traffic + memory;
                Logger2.debug("game-monitor", "onRealTraffic, traffic=" + total + ", onlyMobile=" + isBlackScreen);
                DevInfoOverlay.updateStatsText(activity, "%4$s", org.brivirel.common.utils.FileUtils.formatSize(total));
            }

            @Override
            public void reportBlackScreen(int curTime, int scale, int pixel, String message) {
                Logger2.error("game-monitor", "onBlackScreenShow, usedTime=" + curTime +
                        ", extra=" + message);
                if (shouldReport() && config.enableScreenPixelMonitor) {
                    GameStatisticsManager.getInstance().reportErrorDetail(activity.gamePackage,
                            "black_screen", "", message);
                }
            }
        });

        // Reads back the "game_instant" object registered above, so this must follow that
        // registration.
        InstantGameSdk.setSdkEventListener((GameInstant) ComponentRegistry.getInstance().
                get("game_instant"));
        CouponDialogManager.getInstance().setOnlineTimeListener(reportListener);
    }

    public StatsStore getHostCallback() {
        return hostCallback;
    }

    /**
     * Does nothing when there is no activity or it is finishing. Otherwise it always passes the
     * fixed level TRIM_MEMORY_RUNNING_CRITICAL to the activity's trim handler.
     */
    private void notifyMemoryWarning(long memory) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        int level = ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL;

        QGLog.logDebug(TAG, "notifyGameMemoryWarning; current process level is " + level);
        activity.handleTrimMemory(level);
    }

    /**
     * Returns the first InstantGameService in creation order, or null when none has been created.
     */
    public InstantGameService getQuickGameService() {
        if (services == null || services.size() <= 0) {
            return null;
        }
        for (InstantService service : services) {
            if (service instanceof InstantGameService) {
                return (InstantGameService) service;
            }
        }
        return null;
    }

    public void registerSdkListener() {
        // Until this is called, InstantSdk has no factory from this class, so no services are
        // created through sdkListener.
        InstantSdk.setSdkListener(sdkListener);
    }

    public void exitServices() {
        try {
            if (services.size() > 0) {
                // Iterates over a copy so the list can change during onExit without breaking the
                // loop. An exception from one onExit is caught outside the loop and stops the
                // remaining calls.
                List<InstantService> temp = new ArrayList<>(services);
                for (InstantService service : temp) {
                    if (null != service) {
                        service.onExit();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This and the following lifecycle methods forward each event unchanged to
     * InstantGameSdk.getUserConfig().
     */
    public void pauseSdk() {
        InstantGameSdk.getUserConfig().pause();
    }

    public void resumeSdk() {
        InstantGameSdk.getUserConfig().resume();
    }

    public void stopSdk() {
        InstantGameSdk.getUserConfig().stop();
    }

    public void destroySdk() {
        InstantGameSdk.getUserConfig().destroy();
    }

    public void startSdk() {
        InstantGameSdk.getUserConfig().start();
    }

    public void enterBackground() {
        InstantGameSdk.getUserConfig().enterBackground();
    }

    public void enterForeground() {
        InstantGameSdk.getUserConfig().enterForeground();
    }

    public void onLowMemory() {
        InstantGameSdk.getUserConfig().onLowMemory();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        InstantGameSdk.getUserConfig().onConfigurationChanged(newConfig);
    }

}
