/*
 * Collects game launch and runtime metrics, and every report method here ends in reportEvent,
 * which hands the event to a statistics provider obtained from ProviderManager. The single
 * instance keeps launch-stage timestamps so that each stage report measures from the stage before
 * it. onLaunchStart or onGameLoaded starts the chain, reportGameRun, reportCpProgress and
 * reportGameVisible follow, and reportUserQuit closes it with the stage reached. Foreground and
 * background marks are kept in a lock-guarded map so that a relaunch soon after going to the
 * background is not reported again. The static createLaunchFrom parses launch-source JSON into
 * E_source keys and caches it per package; the request, download and package reports read that
 * cache back.
 */
package app.instant;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import com.nearme.common.util.AppUtil;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.play.sdk.utils.ThreadUtil;
import com.nearme.stat.StatDispatcher;
import com.nearme.stat.StatListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

import org.brivirel.runtime.ProviderManager;

public class GameStatisticsManager {

    private static final String TAG = "GameStatisticsManager";

    // 启动来源 key 到统计 key 的映射
    private static Map<String, String> FROM_KEY_MAPPING = new HashMap<>();

    static {
        FROM_KEY_MAPPING.put("o", "E_source");
        FROM_KEY_MAPPING.put("m", "E_scene");
        FROM_KEY_MAPPING.put("fApp", "E_source_fApp");
        FROM_KEY_MAPPING.put("pre_p", "E_source_pre_p");
        FROM_KEY_MAPPING.put("pre_o", "E_source_pre_o");
        FROM_KEY_MAPPING.put("pre_m", "E_source_pre_m");
        FROM_KEY_MAPPING.put("pre_E_s_package", "E_source_pre_p");
        FROM_KEY_MAPPING.put("pre_E_source", "E_source_pre_o");
        FROM_KEY_MAPPING.put("pre_E_scene", "E_source_pre_m");
        FROM_KEY_MAPPING.put("pre_fApp", "E_source_pre_fApp");
        FROM_KEY_MAPPING.put("pre_E_source_fApp", "E_source_pre_fApp");
        FROM_KEY_MAPPING.put("t", "E_source_t");
        FROM_KEY_MAPPING.put("pre_t", "E_source_pre_t");
        FROM_KEY_MAPPING.put("pre_E_source_t", "E_source_pre_t");
    }

    // 从后台回到前台时，在此间隔内再次启动不重复上报
    public static long launchIntervalMs = 30 * 1000;

    /**
     * Guards pendingRecords only; sharedInfo is synchronized on its own monitor instead.
     */
    private final Object lock = new Object();
    /**
     * Holds at most two entries, keyed foreground and background, each pairing a package with a
     * timestamp. recordGameForeground writes foreground; recordGameBackground consumes foreground
     * and writes background; recordGameLaunchInThirty consumes background.
     */
    private final Map<String, Pair<String, Long>> pendingRecords = new HashMap<>();

    // 组件共享数据
    private final HashMap<String, String> sharedInfo = new HashMap<>();

    // 避免上报过多重复的异常
    private HashSet<String> reportedErrors = new HashSet<>();

    /**
     * resetState does not clear this flag, so scene 0 is reported once per singleton rather than
     * once per launch.
     */
    private boolean cpSceneZeroReported = false; // CP场景埋点 scene=0 上报标记

    /**
     * copyStatParams copies only these keys from an intent's stats_params bundle; every other
     * bundle entry is dropped.
     */
    private String[] statParamKeys = {"module_id",
                                      "page_id",
                                      "card_pos",
                                      "card_id",
                                      "card_code",
                                      "pos",
                                      "source_key",
                                      "ods_id"};

    /**
     * 游戏启动开始时间
     */
    long runStartTime = 0;
    /**
     * 游戏运行上报时间
     */
    long runEndTime = 0;

    /**
     * 游戏主页面进度加载完成时间
     */
    long progressEndTime = 0;
    /**
     * 游戏主页面全屏显示时间
     */
    long visibleTime = 0;
    /**
     * 游戏退出时间
     */
    long quitTime = 0;

    /**
     * 退出时所处的启动阶段，-1 表示还未开始
     */
    int exitStep = -1;
    /**
     * 广告曝光状态
     */
    int adExposed = 0;

    /**
     * 是否是首次启动标识
     */
    String firstLaunchFlag = "1";

    /**
     * cp资源加载开始时间
     */
    long assetsLoadStart = 0;

    /**
     * cp加载开始时间
     */
    long cpLoadStart = 0;
    /**
     * cp场景加载完成时间
     */
    long cpLoadEnd = 0;

    /**
     * 点击图标时间
     */
    long iconClickTime = 0;

    /**
     * 上次1013上报时间
     */
    long lastRunReportTime = 0;

    /**
     * 上次1014上报时间
     */
    long lastProgressReportTime = 0;

    /**
     * 上次1015上报时间
     */
    long lastVisibleReportTime = 0;

    /**
     * 是否已上报hap启动（1012）
     */
    boolean gameRunning = false;

    /**
     * 上次1001上报时间
     */
    long lastReport1001Time = 0;

    /**
     * 上次1002上报时间
     */
    long lastReport1002Time = 0;

    /**
     * 上次1003上报时间
     */
    long lastReport1003Time = 0;

    /**
     * 上次1020上报时间
     */
    long lastReport1020Time = 0;

    /**
     * 上次1021上报时间
     */
    long lastReport1021Time = 0;

    /**
     * 上次1022上报时间
     */
    long lastReport1022Time = 0;

    /**
     * 上次1023上报时间
     */
    long lastReport1023Time = 0;

    /**
     * Filled by createLaunchFrom with the normalised launch source of each package. It is read
     * through getLaunchFromParams, which hands out a copy.
     */
    private Map<String, Map<String, String>> launchFromCache = new HashMap<>();

    /**
     * Looked up once when the singleton is built. If the provider is not registered yet this stays
     * null, and ensureProviders repeats the lookup before reports.
     */
    private StatisticsProvider statisticsProvider =
            (StatisticsProvider) ProviderManager.getDefault()
                                                         .getProvider(
                                                                 "statistics");
    private HostProvider sessionProvider =
            (HostProvider) ProviderManager.getDefault()
                                                         .getProvider(
                                                                 "SessionProvider");

    /**
     * Packages whose launch was seen and not yet ended by reportUserQuit. onLaunchStart treats a
     * package found here as a repeat launch. The queue is created with the argument 2.
     */
    BoundedQueue<String> boundedQueue = new BoundedQueue<>(2);


    /**
     * Holder idiom: the JVM initialises INSTANCE once, on the first getInstance call, without
     * explicit locking.
     */
    private static class SingletonHolder {
        static final GameStatisticsManager INSTANCE = new GameStatisticsManager();
    }

    /**
     * Building the singleton registers a StatDispatcher listener, so every stat raised through
     * StatDispatcher from then on is routed into reportEvent.
     */
    private GameStatisticsManager() {
        // 注册统计回调，转发到 reportEvent
        StatDispatcher.setListener(new StatListener() {
            @Override
            public void onStat(Context context, String type, String code, Map<String, String> params,
                          int swId) {
                // The package comes from the shared info key pkg, so events raised before it is
                // stored are sent with an empty app id. Duration is 0, and the context and swId
                // arguments are not used.
                String pkg = GameStatisticsManager.this.getSharedInfo("pkg");
                GameStatisticsManager.this.reportEvent(pkg == null ? "" : pkg, type, code, 0, params);
            }
        });
    }

    /**
     * Touching this first builds the instance, which also registers the StatDispatcher listener.
     */
    public static GameStatisticsManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 用于渠道之间共享数据，value 为 null 时移除
     */
    public void putSharedInfo(String key, String value) {
        QGLog.logDebug(TAG, "putSharedInfo; key=" + key + ", val=" + value);
        synchronized (sharedInfo) {
            // A null key is ignored entirely, and a null value removes the key, so
            // putSharedInfo(k, null) clears k.
            if (key != null && value != null) {
                sharedInfo.put(key, value);
            } else if (key != null) {
                sharedInfo.remove(key);
            }
        }
    }

    /**
     * Returns null for an unknown key; callers test the result with TextUtils.isEmpty before use.
     */
    public String getSharedInfo(String key) {
        synchronized (sharedInfo) {
            return sharedInfo.get(key);
        }
    }

    /**
     * Repeats each provider lookup that is still null. It runs at the start of reportEvent,
     * reportEnterGame and the stage reports, so a provider registered after construction is picked
     * up.
     */
    private void ensureProviders() {
        if (statisticsProvider == null) {
            statisticsProvider =
                    (StatisticsProvider) ProviderManager.getDefault()
                                                                 .getProvider(
                                                                         "statistics");
        }
        if (sessionProvider == null) {
            sessionProvider =
                    (HostProvider) ProviderManager.getDefault()
                                                                 .getProvider(
                                                                         "SessionProvider");
        }
    }

    /**
     * 公共数据和到达游戏是记录统一使用这个接口来进行上报
     */
    public void reportEvent(String appId, String typeCode, String eventCode, long duration,
                            Map<String, String> map) {
        // If the statistics provider is still null after this, the recordEvent call below throws
        // and the catch swallows the exception. The event is then dropped without affecting the
        // caller.
        ensureProviders();

        // A null map is replaced with a new one. Otherwise the caller's own map receives the
        // common fields below.
        if (map == null) {
            map = new HashMap<>();
        }
        String uid;
        // Each common field is added only when the caller has not supplied it and the looked-up
        // value is non-empty, so a caller's value always wins. uid comes from the user account,
        // trace_id and adp come from shared info, and E_typeCode defaults to 2.
        if (!map.containsKey("uid")) {
            uid = PlatformDebugUtil.getUserAccount(AppUtil.getAppContext());
            if (!TextUtils.isEmpty(uid)) {
                map.put("uid", uid);
            }
        }
        // 公共数据，调用方已传入时使用调用方的数据
        if (!map.containsKey("trace_id")) {
            String traceId = getSharedInfo("trace_id");
            if (!TextUtils.isEmpty(traceId)) {
                map.put("trace_id", traceId);
            }
        }
        // 统一塞一个 type code，调用方如果有传入自定义，优先取调用方的
        if (!map.containsKey("E_typeCode")) {
            map.put("E_typeCode", "2");
        }
        if (!map.containsKey("E_source_adp")) {
            String adp = getSharedInfo("adp");
            if (!TextUtils.isEmpty(adp)) {
                map.put("E_source_adp", adp);
            }
        }
        try {
            // game_engine_pkg is always overwritten with this host's package name, even when the
            // caller set it.
            map.put("game_engine_pkg", AppUtil.getAppContext().getPackageName());

            statisticsProvider.recordEvent(appId, typeCode, eventCode,
                                                                duration, map);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError ex) { // 上报异常，不影响业务流程
            ex.printStackTrace();
        }
    }


    /**
     * hap启动时进行打点
     * @param fromStr            启动来源
     * @param intent             启动的intent
     */
    public void reportLaunch(String pkg, String fromStr, Intent intent) {
        // Event 2010/1000 with duration -1. It carries the raw from string plus any whitelisted
        // stats_params from the intent.
        Map<String, String> map = new HashMap<>();
        map.put("E_typeCode", "2");
        map.put("from", fromStr);
        if (intent != null) {
            Bundle statsParams =
                                                                  intent.getBundleExtra(
                                                                          "stats_params");
            if (statsParams != null) {
                copyStatParams(map, statsParams);
            }
        }
        reportEvent(pkg, "2010",
                    "1000", -1, map);
    }

    /**
     * 标记游戏进入前台
     */
    public void recordGameForeground(String appId) {
        // Overwrites any earlier foreground mark, so only the latest foreground time is paired
        // with the next background event.
        final long now = System.currentTimeMillis();
        synchronized (lock) {
            Pair<String, Long> item = Pair.create(appId, now);
            pendingRecords.put("foreground", item);
        }
    }

    /**
     * 标记游戏进入切后台
     */
    public void recordGameBackground( final String pkg, final Intent intent) {
        // The timestamp is taken on the calling thread before posting. Any delay in the background
        // thread therefore does not lengthen the measured foreground span.
        final long loadEnd = System.currentTimeMillis();
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Pair<String, Long> data;
                // The background mark is stored before the foreground check, so
                // recordGameLaunchInThirty sees it even when no foreground span gets reported.
                synchronized (lock) {
                    Pair<String, Long> item = Pair.create(pkg, loadEnd);
                    pendingRecords.put("background", item);
                    // The foreground mark is removed here, so a second background call without a
                    // new foreground finds null and reports nothing.
                    data = pendingRecords.remove("foreground");
                }
                if (data == null) {
                    QGLog.logDebug(TAG, "recordGameBackground; Mis match app background record, data is null");
                    return;
                }
                final String dataAppId = data.first;
                // A mark from another package has already been removed at this point, so it is
                // discarded rather than kept for a later match.
                if (!pkg.equals(dataAppId)) {
                    QGLog.logDebug(TAG, "recordGameBackground; Mis match app background record, dataAppId="
                            + dataAppId + ", pkg=" + pkg);
                    return;
                }
                long loadStart = data.second;
                // Example: foreground at 100000 and background at 145000 give a costTime of 45000
                // ms, reported as 2010/1003. A negative span, where the end precedes the start, is
                // logged and dropped.
                long costTime = loadEnd - loadStart;
                if (costTime < 0) {
                    QGLog.logDebug(TAG, "recordGameBackground; Mismatch app background record, loadStart="
                            + loadStart + ", loadEnd=" + loadEnd);
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("startTime", String.valueOf(loadStart));
                map.put("endTime", String.valueOf(loadEnd));
                if (intent != null) {
                    Bundle statsParams =
                            intent.getBundleExtra("stats_params");
                    if (statsParams != null) {
                        copyStatParams(map, statsParams);
                    }
                }
                // E_scene_sub is copied from shared info, and navi_vid is added only when
                // E_scene_sub is 1. The same block recurs in the enter, load-success, launch, run
                // and progress reports.
                String sceneSub = getSharedInfo("E_scene_sub");
                if (!TextUtils.isEmpty(sceneSub)) {
                    map.put("E_scene_sub", sceneSub);
                    if ("1".equals(sceneSub)) {
                        String vid = getSharedInfo("navi_vid");
                        if (!TextUtils.isEmpty(vid)) {
                            map.put("navi_vid", vid);
                        }
                    }
                }
                map.put("E_typeCode", "2");
                reportEvent(pkg, "2010",
                            "1003", costTime, map);
            }
        });
    }

    /**
     * 进入小游戏页面应该打的点
     *
     * @param pkg    正在打开的游戏
     * @param map    上报参数
     */
    public void reportEnterGame(String pkg, Map<String, String> map) {
        // Also called by recordGameLaunchInThirty. The passed map is modified and sent as
        // 2010/1001 with duration -1.
        ensureProviders();

        if (map == null) {
            map = new HashMap<>();
        }

        String sceneSub = getSharedInfo("E_scene_sub");
        if (!TextUtils.isEmpty(sceneSub)) {
            map.put("E_scene_sub", sceneSub);
            if ("1".equals(sceneSub)) {
                String vid = getSharedInfo("navi_vid");
                if (!TextUtils.isEmpty(vid)) {
                    map.put("navi_vid", vid);
                }
            }
        }

        map.put("E_typeCode", "2");
        reportEvent(pkg, "2010", "1001", -1, map);
    }


    /**
     * 加载小游戏结果，成功或失败
     */
    public void reportLoadResult(final String pkg, final boolean loadSuccess, final Intent intent,
                                 final long loadStart, final long loadEnd,
                                 final long backgroundTime, final Throwable throwable) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Example: loadStart 1000, loadEnd 9000 and backgroundTime 3000 give
                // foregroundTime 8000 and costTime 5000 ms. backgroundTime comes from the caller
                // and is not computed here.
                long foregroundTime = loadEnd - loadStart;
                long costTime = foregroundTime - backgroundTime;

                QGLog.logDebug(TAG, "report load\u3000game cost " + costTime + " ms,foregroundTime:" + foregroundTime + "ms, backgroundtime:" + backgroundTime + "ms");
                Map<String, String> map = new HashMap<>();
                map.put("startTime", String.valueOf(loadStart));
                map.put("endTime", String.valueOf(loadEnd));
                map.put("E_typeCode", "2");

                if (intent != null) {
                    Bundle statsParams =
                            intent.getBundleExtra("stats_params");
                    if (statsParams != null) {
                        copyStatParams(map, statsParams);
                    }
                }

                // Success is sent as 2010/1004 with scene info. Failure is sent as 2011/104 with
                // type run, plus the throwable's message and stack trace when one is given.
                if (loadSuccess) {
                    String sceneSub = getSharedInfo("E_scene_sub");
                    if (!TextUtils.isEmpty(sceneSub)) {
                        map.put("E_scene_sub", sceneSub);
                        if ("1".equals(sceneSub)) {
                            String vid = getSharedInfo("navi_vid");
                            if (!TextUtils.isEmpty(vid)) {
                                map.put("navi_vid", vid);
                            }
                        }
                    }
                    reportEvent(pkg, "2010", "1004", costTime, map);
                } else {
                    map.put("type", "run");
                    if (throwable != null) {
                        map.put("crashDesc", throwable.getMessage());
                        map.put("stackTrace", org.brivirel.common.utils.ThrowableUtils.getStackTraceString(throwable));
                    }
                    reportEvent(pkg, "2011", "104", costTime, map);
                }
            }
        };

        // 主线程上不直接执行，放到后台线程处理
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtil.runInBackground(runnable);
        } else {
            // Off the main thread the runnable runs synchronously, so the event is handed over
            // before this method returns.
            runnable.run();
        }
    }

    /**
     * 30s内 运行再次启动打点
     */
    public void recordGameLaunchInThirty(String pkg, Intent intent) {

        // A null package returns before the background mark is consumed, so that mark survives for
        // a later call.
        if (pkg == null) {
            return;
        }

        // 判断30内启动
        long now = System.currentTimeMillis();
        Pair<String, Long> data = null;

        // The background mark is removed whatever the outcome, so each mark can suppress at most
        // one relaunch.
        synchronized (lock) {
            data = pendingRecords.remove("background");
        }

        String appIdInData = null;
        long updateServer = -1;
        long costTime = -1;
        if (data != null) {
            appIdInData = data.first;
            // Only a mark for the same package yields a costTime. Otherwise costTime stays -1 and
            // the launch is reported.
            if (!TextUtils.isEmpty(pkg) && pkg.equals(appIdInData)) {
                updateServer = data.second;
                costTime = now - updateServer;
            }
        }

        // Example: background at 100000 and relaunch at 120000 give costTime 20000, below the
        // default 30000, so nothing is sent. A relaunch at 131000 gives 31000 ms, which passes,
        // and the launch is reported with fromBG.
        if (costTime >= 0 && costTime < launchIntervalMs) {
            QGLog.logError(TAG, "recordGameLaunchInThirty; doLaunch 30s time not out -> " + pkg);
            return;
        }
        QGLog.logDebug(TAG, "recordGameLaunchInThirty; recordLaunchIn30s success -> " + pkg);

        //上报启动事件
        Map<String, String> map = new HashMap<>();
        // fromBG is set only when a matching mark with a positive time existed and the interval
        // had already passed.
        if (updateServer > 0) {
            map.put("fromBG", "true");
        }
        if (intent != null) {
            Bundle statsParams =
                                                                  intent.getBundleExtra(
                                                                          "stats_params");
            if (statsParams != null) {
                copyStatParams(map, statsParams);
            }
        }
        reportEnterGame(pkg, map);
    }

    /**
     * 初始化游戏失败
     */
    public void reportInitFailure(String pkg, Intent intent, Throwable throwable) {
        // Uses the same event code as load failures, 2011/104, and is told apart by type init.
        // Duration is -1.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(pkg)) {
            map.put("E_app", pkg);
        }

        map.put("E_typeCode", "2");

        map.put("type", "init");
        if (intent != null) {
            Bundle statsParams =
                                                                  intent.getBundleExtra(
                                                                          "stats_params");
            if (statsParams != null) {
                copyStatParams(map, statsParams);
            }
        }
        if (throwable != null) {
            map.put("crashDesc", throwable.getMessage());
            map.put("stackTrace", org.brivirel.common.utils.ThrowableUtils.getStackTraceString(throwable));
        }

        reportEvent(pkg, "2011", "104",
                    -1, map);
    }

    /**
     * cp开发者自定义上报接口 应用包名由开发者指定
     *
     * @param appId        应用包名
     * @param customParams 自定义参数
     */
    public void reportCustomEvent(@Nonnull String appId, Map<String, String> customParams) {
        // The caller's map is used directly, so E_app is written into it. An empty appId is still
        // passed on as the app id; only the E_app field is skipped.
        Map<String, String> map = customParams;
        if (map == null) {
            map = new HashMap<>();
        }

        //赋默认值
        if (!TextUtils.isEmpty(appId)) {
            map.put("E_app", appId);
        }

        reportEvent(appId, "2014", "100", -1,
                    map);
    }

    /**
     * ANR 上报
     */
    public void reportAnr(com.nearme.instant.quickgame.GameActivity activity, String pkg) {
        Map<String, String> map = new HashMap<>();

        map.put("E_typeCode", "2");
        map.put("type", "check_anr");
        map.put("crashDesc", "recordGameANR");
        // The stackTrace field carries the JSON string from MethodStatistics, and the duration is
        // fixed at 4000.
        String stack = MethodStatistics.getInstance().toJsonString();

        map.put("stackTrace", stack);
        QGLog.logDebug(TAG, "stackTrace=" + stack);
        if (activity != null && activity.getIntent() != null) {
            Bundle statsParams =
                                          activity.getIntent().getBundleExtra(
                                                  "stats_params");
            if (statsParams != null) {
                copyStatParams(map, statsParams);
            }
        }

        reportEvent(pkg, "2011", "104",
                    4000L, map);
    }

    /**
     * V8 异常上报，相同异常只上报一次
     */
    public void reportV8Exception(com.nearme.instant.quickgame.GameActivity activity, String pkg, String filePath, String desc, String throwable) {
        // The first dedup key is the first line of throwable when it has a newline after position
        // 0, otherwise desc. The second key is desc itself, or an empty string when desc is null.
        // Example: throwable "TypeError: x\nat f" gives the header "TypeError: x".
        int index = throwable != null ? throwable.indexOf('\n') : -1;
        String header = index > 0 ? throwable.substring(0, index) : desc;
        String key = desc != null ? desc : "";
        // A match on either key skips the report. So the same first line with a different
        // description, or the same description with a different stack, is sent only once.
        if (reportedErrors.contains(header) || reportedErrors.contains(key)) {
            QGLog.logDebug(TAG, "recordV8Exception; already report:" + header + ", desc=" + key);
            return;
        }

        // 加入已经上报数组，只上报一次
        reportedErrors.add(header);
        reportedErrors.add(key);


        Map<String, String> map = new HashMap<>();

        map.put("E_typeCode", "2");
        map.put("type", "v8_error");
        map.put("crashDesc", desc);
        // The file path and the full throwable text are joined by a newline into stackTrace.
        map.put("stackTrace", filePath + "\n" + throwable);
        if (activity != null && activity.getIntent() != null) {
            Bundle statsParams =
                                          activity.getIntent().getBundleExtra(
                                                  "stats_params");
            if (statsParams != null) {
                copyStatParams(map, statsParams);
            }
        }

        reportEvent(pkg, "2011", "104", 0, map);
    }

    /**
     * CP场景上报接口，cp app主动上报hap wrapper加载不同场景的cp app
     * 规则：scene=0 只上报一次
     *
     * @param gameId  游戏包名
     * @param sceneId cp场景id
     */
    public void reportCpSceneLoad(String gameId, String sceneId) {
        // Scene 0 passes once per singleton. Any other scene id, including one that repeats, is
        // reported every time.
        if ("0".equals(sceneId) && cpSceneZeroReported) {
            QGLog.logWarn(TAG, "CP\u573a\u666f\u57cb\u70b9 scene=0 \u5df2\u4e0a\u62a5\u8fc7");
            return;
        } else if ("0".equals(sceneId) && !cpSceneZeroReported) {
            cpSceneZeroReported = true;
        }

        // The duration runs from cpLoadStart, set by reportAssetsComplete, to now. After
        // resetState with no assets-complete call in between, cpLoadStart is 0.
        cpLoadEnd = System.currentTimeMillis();
        // ConcurrentHashMap rejects null values, so sceneId must not be null here.
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("is_first_launch", firstLaunchFlag);
        map.put("E_startTime", String.valueOf(cpLoadStart));
        map.put("E_endTime", String.valueOf(cpLoadEnd));
        map.put("E_duration", String.valueOf(cpLoadEnd - cpLoadStart));
        map.put("E_typeCode", "2");
        map.put("game_scene", sceneId);

        Logger2.debug(TAG,
                      "cp load cp scene \uff0cpkg =" + gameId + " start time = " + cpLoadStart + " end time = "
                              + cpLoadEnd + " time cost = " + (cpLoadEnd - cpLoadStart)
                              + " is first launch = " + firstLaunchFlag);
        reportEvent(gameId, "2010", "1011", cpLoadEnd - cpLoadStart, map);
    }

    /**
     * 从intent bundle里获取需要上报的统计参数
     */
    private void copyStatParams(Map<String, String> map, Bundle statsParams) {
        // A null map, a null bundle or an empty bundle leaves the map untouched.
        if (map == null || statsParams == null || statsParams.size() <= 0) {
            return ;
        }

        List<String> list = Arrays.asList(statParamKeys);
        Set<String> keySet = statsParams.keySet();
        for (String key : keySet) {
            // 过滤上报参数
            if (!list.contains(key)) {
                continue;
            }

            // Bundle.getString with a default returns the empty string when the value is null or
            // not a String. A whitelisted key therefore always lands in the map as a string,
            // replacing any value the map already had.
            String value = statsParams.getString(key, "");
            QGLog.logDebug(TAG, "add statistics key:" + key + " , value:" + value);
            map.put(key, value);
        }
    }

    /**
     * 设置广告曝光状态
     *
     * @param adState 传入的状态
     */
    public void setAdExposed(int adState) {
        // Read only by reportUserQuit, which sends it as is_ad_expose.
        this.adExposed = adState;
    }

    /**
     * 设置runStartTime变量
     *
     * @param runStartTime 启动开始时间
     */
    public void setRunStartTime(long runStartTime) {
        // The start point for the 1013 and 1018 durations.
        this.runStartTime = runStartTime;
    }

    /**
     * 移除启动信息key
     *
     * @param pkg 应用包名
     * @param key 需要移除的key
     */
    public void removeLaunchFromKey(String pkg, String key) {
        // The provider is looked up on every call. A missing provider or an absent key does
        // nothing, and any exception is logged rather than thrown.
        try {
            LaunchFromProvider launchFromProvider =
                    (LaunchFromProvider) ProviderManager.getDefault()
                                                                    .getProvider(
                                                                            "LaunchFromProvider");
            if (launchFromProvider != null) {
                Map<String, String> value = launchFromProvider.getParams(pkg);
                if (value != null && value.containsKey(key)) {
                    value.remove(key);
                }
            }
        } catch (Exception e) {
            QGLog.logError(TAG, " remove key e = " + e.toString());
        }
    }

    /**
     * 发起游戏启动
     */
    public void reportHapLaunch(String pkg) {

        // exitStep 1 marks that launch reporting has begun. reportGameRun raises it to 2 and
        // reportCpProgress to 3, and reportUserQuit sends whichever value was reached.
        exitStep = 1;
        ensureProviders();

        Map<String, String> map = new ConcurrentHashMap<>();
        // An E_scene_sub of 3 is written back and kept for later reports. Any other value is added
        // to this event and then removed from shared info, so later reports in this launch omit
        // it.
        String sceneSub = getSharedInfo("E_scene_sub");
        if (!TextUtils.isEmpty(sceneSub)) {
            map.put("E_scene_sub", sceneSub);
            if ("3".equals(sceneSub)) {
                putSharedInfo("E_scene_sub", sceneSub);
            } else {
                putSharedInfo("E_scene_sub", null);
            }

            if ("1".equals(sceneSub)) {
                String vid = getSharedInfo("navi_vid");
                if (!TextUtils.isEmpty(vid)) {
                    map.put("navi_vid", vid);
                }
            }
        }

        map.put("E_typeCode", "2");
        map.put("is_first_launch", firstLaunchFlag);
        Logger2.debug(TAG, "hap launch\uff0cpkg =" + pkg + " cur time = " + runStartTime
                + " is first launch = " + firstLaunchFlag);

        // Sent as 2010/1012 with a fixed duration of 100. gameRunning then tells reportGameRun
        // that the launch event is already out.
        reportEvent(pkg, "2010", "1012", 100, map);

        gameRunning = true;
    }

    /**
     * 游戏运行上报，5 秒内不重复上报
     *
     * @param appId 启动应用包名
     */
    public void reportGameRun(String appId) {
        // If no launch event is outstanding, one is sent first, with runStartTime reset to now.
        // This makes this report's duration close to zero.
        if (!gameRunning) {
            runStartTime = System.currentTimeMillis();
            reportHapLaunch(appId);
        }

        long curTime = System.currentTimeMillis();
        runEndTime = curTime;
        // Throttled to one report per 5000 ms. Example: last report at 10000, a call at 14000
        // returns, and a call at 15000 reports. A throttled call still updates runEndTime and
        // leaves gameRunning as it was, so a launch event just sent is not resent.
        if ((runEndTime - lastRunReportTime) < 5000) {
            return;
        }

        lastRunReportTime = runEndTime;
        exitStep = 2;
        ensureProviders();
        Map<String, String> map = new ConcurrentHashMap<>();
        String sceneSub = getSharedInfo("E_scene_sub");
        if (!TextUtils.isEmpty(sceneSub)) {
            map.put("E_scene_sub", sceneSub);
            if ("1".equals(sceneSub)) {
                String vid = getSharedInfo("navi_vid");
                if (!TextUtils.isEmpty(vid)) {
                    map.put("navi_vid", vid);
                }
            }
        }
        map.put("E_typeCode", "2");
        map.put("is_first_launch", firstLaunchFlag);
        map.put("E_startTime", String.valueOf(runStartTime));
        map.put("E_endTime", String.valueOf(runEndTime));
        map.put("E_duration", String.valueOf(runEndTime - runStartTime));
        Logger2.debug(TAG,
                      "game run start\uff0cpkg =" + appId + " start time = " + runStartTime + " end time = "
                              + runEndTime + " time cost = " + (runEndTime - runStartTime)
                              + " is first launch = " + firstLaunchFlag);
        reportEvent(appId, "2010", "1013", runEndTime - runStartTime, map);

        // Clearing gameRunning means the next reportGameRun made outside a launch sends a fresh
        // 1012 first.
        gameRunning = false;
    }

    /**
     * CP进度加载完成上报
     *
     * @param appId 启动应用包名
     */
    public void reportCpProgress(String appId) {
        // Unlike reportGameRun, this sets exitStep before the throttle check, so even a throttled
        // call records stage 3.
        exitStep = 3;
        long curTime = System.currentTimeMillis();
        progressEndTime = curTime;
        if ((progressEndTime - lastProgressReportTime) < 5000) {
            return;
        }

        lastProgressReportTime = progressEndTime;
        ensureProviders();
        Map<String, String> map = new ConcurrentHashMap<>();
        String sceneSub = getSharedInfo("E_scene_sub");
        if (!TextUtils.isEmpty(sceneSub)) {
            map.put("E_scene_sub", sceneSub);
            if ("1".equals(sceneSub)) {
                String vid = getSharedInfo("navi_vid");
                if (!TextUtils.isEmpty(vid)) {
                    map.put("navi_vid", vid);
                }
            }
        }
        map.put("E_typeCode", "2");
        // The duration runs from runEndTime, set by reportGameRun. Example: runEndTime 20000 and
        // progressEndTime 23500 give 3500 ms.
        map.put("E_startTime", String.valueOf(runEndTime));
        map.put("E_endTime", String.valueOf(progressEndTime));
        map.put("E_duration", String.valueOf(progressEndTime - runEndTime));
        map.put("is_first_launch", firstLaunchFlag);
        Logger2.debug(TAG,
                      "cp progress start\uff0cpkg =" + appId + " start time = " + runEndTime
                              + " end time = " + progressEndTime + " time cost = "
                              + (progressEndTime - runEndTime) + " is first launch = "
                              + firstLaunchFlag);
        reportEvent(appId, "2010", "1014", progressEndTime - runEndTime,
                    map);
    }

    /**
     * 游戏加载完上报
     *
     * @param appId       启动应用包名
     * @param reportAdExp 加载结束原因
     */
    public void reportGameVisible(String appId, int reportAdExp) {
        long curTime = System.currentTimeMillis();
        visibleTime = curTime;
        if ((visibleTime - lastVisibleReportTime) < 5000) {
            return;
        }

        lastVisibleReportTime = visibleTime;
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("is_first_launch", firstLaunchFlag);
        // The duration is measured from progressEndTime, set by reportCpProgress, and
        // loading_end_reason is the caller's code as text. exitStep is not changed here.
        map.put("E_startTime", String.valueOf(progressEndTime));
        map.put("E_endTime", String.valueOf(visibleTime));
        map.put("E_duration", String.valueOf(visibleTime - progressEndTime));
        map.put("E_typeCode", "2");
        map.put("loading_end_reason", "" + reportAdExp);
        Logger2.debug(TAG,
                      "game visible\uff0cpkg =" + appId + " start time = " + progressEndTime
                              + " end time = " + visibleTime + " time cost = "
                              + (visibleTime - progressEndTime) + " is first launch = "
                              + firstLaunchFlag + " loading end reason =" + reportAdExp);

        reportEvent(appId, "2010", "1015", visibleTime - progressEndTime, map);
    }

    /**
     * cp资源开始加载时候上报点
     *
     * @param appId 启动应用包名
     */
    public void reportAssetsBegin(String appId) {
        // Records the start of the asset stage for reportAssetsComplete and sends 1016 with
        // duration 0.
        assetsLoadStart = System.currentTimeMillis();
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("is_first_launch", firstLaunchFlag);
        map.put("E_typeCode", "2");
        Logger2.debug(TAG,
                      "cp load assets begin\uff0cpkg = " + appId
                              + " " + "is first launch = " + firstLaunchFlag);
        reportEvent(appId, "2010", "1016", 0, map);
    }

    /**
     * cp资源加载完成时候上报点
     *
     * @param appId 启动应用包名
     */
    public void reportAssetsComplete(String appId) {
        // cpLoadStart both ends the asset span and starts the spans measured by reportCpSceneLoad
        // and reportIconClick.
        cpLoadStart = System.currentTimeMillis();
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("is_first_launch", firstLaunchFlag);
        map.put("E_startTime", String.valueOf(assetsLoadStart));
        map.put("E_endTime", String.valueOf(cpLoadStart));
        map.put("E_duration", String.valueOf(cpLoadStart - assetsLoadStart));
        map.put("E_typeCode", "2");
        Logger2.debug(TAG,
                      "cp load assets complete \uff0cpkg =" + appId + " start time = " + assetsLoadStart
                              + " end time = " + cpLoadStart + " time cost = "
                              + (cpLoadStart - assetsLoadStart) + " is first launch = "
                              + firstLaunchFlag);
        reportEvent(appId, "2010", "1017", cpLoadStart - assetsLoadStart,
                    map);
    }

    /**
     * 点击图标时打点
     *
     * @param appId 启动应用包名
     */
    public void reportIconClick(String appId) {
        // Measured from cpLoadStart, so the duration is the gap between asset completion and the
        // icon click.
        iconClickTime = System.currentTimeMillis();
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("is_first_launch", firstLaunchFlag);
        map.put("E_startTime", String.valueOf(cpLoadStart));
        map.put("E_endTime", String.valueOf(iconClickTime));
        map.put("E_duration", String.valueOf(iconClickTime - cpLoadStart));
        map.put("E_typeCode", "2");
        Logger2.debug(TAG,
                      "cp click icon \uff0cpkg =" + appId + " start time = " + cpLoadStart
                              + " end time = " + iconClickTime + " time cost = "
                              + (iconClickTime - cpLoadStart) + " is first launch = "
                              + firstLaunchFlag);
        reportEvent(appId, "2010", "1019", iconClickTime - cpLoadStart, map);
    }

    /**
     * 用户交互退出处理
     *
     * @param appId 启动应用包名
     */
    public void reportUserQuit(String appId) {
        // Sends the stage reached (exitStep, or -1 if no launch report happened since resetState)
        // and the ad exposure state, timed from runStartTime. The package is also taken out of the
        // launch queue so that its next launch counts as a first launch.
        quitTime = System.currentTimeMillis();
        Map<String, String> map = new ConcurrentHashMap<>();
        map.put("exit_step", String.valueOf(exitStep));
        map.put("is_ad_expose", String.valueOf(adExposed));
        map.put("E_startTime", String.valueOf(runStartTime));
        map.put("E_endTime", String.valueOf(quitTime));
        map.put("E_duration", String.valueOf(quitTime - runStartTime));
        map.put("is_first_launch", firstLaunchFlag);
        removePendingLaunch(appId);
        Logger2.debug(TAG,
                      "user quit \uff0cpkg =" + appId + " exit step = " + exitStep + " start time = "
                              + runStartTime + " end time = " + quitTime + " time cost = "
                              + (quitTime - runStartTime) + " is first launch = " + firstLaunchFlag);
        reportEvent(appId, "2010", "1018", quitTime - runStartTime, map);
    }

    /**
     * Returns every launch-stage field to its initial value. cpSceneZeroReported, reportedErrors,
     * pendingRecords, the 1001 to 1023 throttle times and the launch queue are left as they are.
     */
    public void resetState() {
        runStartTime = 0;
        runEndTime = 0;
        progressEndTime = 0;
        visibleTime = 0;
        quitTime = 0;
        exitStep = -1;
        adExposed = 0;
        firstLaunchFlag = "1";
        assetsLoadStart = 0;
        cpLoadStart = 0;
        cpLoadEnd = 0;
        iconClickTime = 0;
        lastRunReportTime = 0;
        lastProgressReportTime = 0;
        lastVisibleReportTime = 0;
        gameRunning = false;
    }

    /**
     * 游戏开始启动时候，初始化埋点状态
     *
     * @param appId 启动应用包名
     */
    public void onLaunchStart(String appId, long runStartTime) {
        // Order matters: resetState overwrites runStartTime and firstLaunchFlag, so both are set
        // after it and before reportHapLaunch reads them.
        resetState();
        setRunStartTime(runStartTime);
        // A package already queued, for example one relaunched without reportUserQuit in between,
        // reports is_first_launch 0. Otherwise the package is queued and reports 1.
        if (isPendingLaunch(appId)) {
            firstLaunchFlag = "0";
        } else {
            enqueueLaunch(appId);
            firstLaunchFlag = "1";
        }
        reportHapLaunch(appId);
    }

    /**
     * Recreates the queue if it is null, then offers the package.
     */
    public void enqueueLaunch(String pkg) {
        if (boundedQueue == null) {
            boundedQueue = new BoundedQueue<>(2);
        }
        boundedQueue.offer(pkg);
    }

    /**
     * An empty or null id counts as not pending.
     */
    private boolean isPendingLaunch(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        if (boundedQueue == null) {
            boundedQueue = new BoundedQueue<>(2);
        }
        return boundedQueue.contains(appId);
    }

    /**
     * Removes the package only when it is present.
     */
    private void removePendingLaunch(String pkg) {
        if (isPendingLaunch(pkg)) {
            boundedQueue.remove(pkg);
        }
    }

    /**
     * 游戏启动成功， 统一记录后续需要打的点
     *
     * @param isPreOpen     为 false 时先上报 hap 启动
     * @param appId         启动应用包名
     * @param reportAdExp   加载结束原因
     */
    public void onGameLoaded(boolean isPreOpen, String appId, int reportAdExp) {
        // runStartTime is reset to now, and firstLaunchFlag is forced to 0. The four reports run
        // in stage order because each one measures from the timestamp the previous one set. With
        // isPreOpen, reportGameRun still sends 1012 itself when gameRunning is false.
        getInstance().setRunStartTime(System.currentTimeMillis());
        firstLaunchFlag = "0";
        if (!isPreOpen) {
            getInstance().reportHapLaunch(appId);
        }
        getInstance().reportGameRun(appId);
        getInstance().reportCpProgress(appId);
        getInstance().reportGameVisible(appId, reportAdExp);
    }

    /**
     * The argument order differs from reportEvent: logTag becomes the type code, eventId the event
     * code, and duration is 0. A null params map is replaced inside reportEvent.
     */
    public void reportEventSimple(String logTag, String eventId, String appId,
                                  Map<String, String> params) {
        reportEvent(appId, logTag, eventId, 0, params);
    }

    /**
     * 启动上报 快应用维度1001
     */
    public void reportRequestStart(UpdateInfo updateInfo) {
        long now = System.currentTimeMillis();
        // The request, download and package reports each keep their own last-report time and send
        // only when more than 5000 ms have passed, so a gap of exactly 5000 ms is skipped. A null
        // updateInfo is sent with the literal package text null.
        if (now - lastReport1001Time > 5000) {
            getInstance().reportEventSimple(
                    "20_1000", "1001", updateInfo != null ? updateInfo.getPkg() : "null", null);
            lastReport1001Time = now;
        }
    }

    /**
     * 请求完成上报1002
     */
    public void reportRequestEnd(UpdateInfo updateInfo) {
        long now = System.currentTimeMillis();
        if (now - lastReport1002Time > 5000) {
            // getLaunchFromParams returns a fresh copy, so fields added to it do not change the
            // cached launch source.
            Map<String, String> params = getLaunchFromParams(updateInfo != null ? updateInfo.getPkg() : null);
            getInstance().reportEventSimple(
                    "20_1000", "1002", updateInfo != null ? updateInfo.getPkg() : "null", params);
            lastReport1002Time = now;
        }
    }

    /**
     * 请求结果上报 1003
     */
    public void reportRequestResult(UpdateInfo updateInfo, String isSucc, String errorCode) {
        long now = System.currentTimeMillis();
        if (now - lastReport1003Time > 5000) {
            Map<String, String> params = getLaunchFromParams(updateInfo != null ? updateInfo.getPkg() : null);
            // The duration runs from the last 1002 report time. If 1002 was throttled or never
            // sent, that older time or 0 is used.
            params.put("startTime", String.valueOf(lastReport1002Time));
            params.put("endTime", String.valueOf(now));
            params.put("dur", String.valueOf(now - lastReport1002Time));
            params.put("is_succ", isSucc);
            params.put("error_code", errorCode);
            getInstance().reportEventSimple(
                    "20_1000", "1003", updateInfo != null ? updateInfo.getPkg() : "null", params);
            lastReport1003Time = now;
        }
    }

    /**
     * 下载开始上报 1020
     */
    public void reportDownloadStart(UpdateInfo updateInfo) {
        long now = System.currentTimeMillis();
        if (now - lastReport1020Time > 5000) {
            Map<String, String> params = getLaunchFromParams(updateInfo != null ? updateInfo.getPkg() : null);
            getInstance().reportEventSimple(
                    "20_1000", "1020", updateInfo != null ? updateInfo.getPkg() : "null", params);
            lastReport1020Time = now;
        }
    }

    /**
     * 下载结束上报 1021
     */
    public void reportDownloadResult(UpdateInfo updateInfo, String isSucc, String errorCode) {
        long now = System.currentTimeMillis();
        if (now - lastReport1021Time > 5000) {
            Map<String, String> params = getLaunchFromParams(updateInfo != null ? updateInfo.getPkg() : null);
            // Measured from the last 1020 report time, in the same way that 1003 is measured from
            // 1002.
            params.put("startTime", String.valueOf(lastReport1020Time));
            params.put("endTime", String.valueOf(now));
            params.put("dur", String.valueOf(now - lastReport1020Time));
            params.put("is_succ", isSucc);
            params.put("error_code", errorCode);
            getInstance().reportEventSimple(
                    "20_1000", "1021", updateInfo != null ? updateInfo.getPkg() : "null", params);
            lastReport1021Time = now;
        }
    }

    /**
     * 生成快应用安装包开始上报 1022
     */
    public void reportPackageStart(String app) {
        long now = System.currentTimeMillis();
        if (now - lastReport1022Time > 5000) {
            Map<String, String> params = getLaunchFromParams(app);
            getInstance().reportEventSimple(
                    "20_1000", "1022", app, params);
            lastReport1022Time = now;
        }
    }

    /**
     * 生成快应用安装包结束上报 1023
     */
    public void reportPackageResult(String app, boolean generateSuccess, boolean needDownloadBaseline, boolean baseLineDownloadError) {
        long now = System.currentTimeMillis();
        if (now - lastReport1023Time > 5000) {
            Map<String, String> params = getLaunchFromParams(app);
            // Measured from the last 1022 report time.
            params.put("startTime", String.valueOf(lastReport1022Time));
            params.put("endTime", String.valueOf(now));
            params.put("dur", String.valueOf(now - lastReport1022Time));
            // The result is success when generation worked or no baseline was needed. A failed
            // generation reports error_code -1 when no baseline was needed, -2 when the baseline
            // downloaded and -3 when its download failed. A successful generation reports 0.
            if (generateSuccess || !needDownloadBaseline) {
                params.put("is_succ", "1");
            } else {
                params.put("is_succ", "0");
            }
            if (!generateSuccess) {
                if (!needDownloadBaseline) {
                    params.put("error_code", "-1");
                } else if (!baseLineDownloadError) {
                    params.put("error_code", "-2");
                } else {
                    params.put("error_code", "-3");
                }
            } else {
                params.put("error_code", "0");
            }
            getInstance().reportEventSimple(
                    "20_1000", "1023", app, params);
            lastReport1023Time = now;
        }
    }

    /**
     * 快应用内生成桌面快捷方式上报 1012
     *
     * @param pkg
     * @param isOpenList 快捷方式来源
     */
    public void reportShortcutCreate(String pkg, int isOpenList) {
        // Each shortcut event carries the source flag and the device SDK level.
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("shortcut_from", String.valueOf(isOpenList));
        int sdkVersion = Build.VERSION.SDK_INT;
        params.put("sdk_version", String.valueOf(sdkVersion));
        getInstance().reportEventSimple(
                "20_1000", "1012", pkg, params);
    }

    /**
     * 快应用内桌面快捷方式 详细信息 1013
     *
     * @param pkg
     * @param isOpenList     快捷方式来源
     * @param shortcutResult 当前桌面快捷方式信息
     */
    public void reportShortcutInfo(String pkg, int isOpenList, String shortcutResult) {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("shortcut_from", String.valueOf(isOpenList));
        params.put("shortcut_info", shortcutResult);
        int sdkVersion = Build.VERSION.SDK_INT;
        params.put("sdk_version", String.valueOf(sdkVersion));
        getInstance().reportEventSimple(
                "20_1000", "1013", pkg, params);
    }

    /**
     * 快应用内生成桌面快捷方式结果上报 1014
     *
     * @param pkg
     * @param isOpenList 快捷方式来源
     * @param result     添加桌面快捷方式的结果
     */
    public void reportShortcutResult(String pkg, int isOpenList, int result) {
        Map<String, String> params = new ConcurrentHashMap<>();
        params.put("shortcut_from", String.valueOf(isOpenList));
        params.put("shortcut_result", String.valueOf(result));
        int sdkVersion = Build.VERSION.SDK_INT;
        params.put("sdk_version", String.valueOf(sdkVersion));
        getInstance().reportEventSimple(
                "20_1000", "1014", pkg, params);
    }

    /**
     * activity is not read. The boolean is sent as the text true or false.
     */
    public void reportDialogResult(GameActivity activity, String pkg, String location, String type, String message, boolean yesNo) {
        Map<String, String> map = new HashMap<>();
        map.put("E_typeCode", "2");
        map.put("type", type);
        map.put("location", location);
        map.put("message", message);
        map.put("result", "" + yesNo);
        map.put("xgame_pkg", pkg);

        // Sent under the 20_1000 type code with event 1015, duration 0, and the package both as
        // app id and as xgame_pkg.
        reportEvent(pkg, "20_1000", "1015", 0, map);
    }

    /**
     * An empty error string or extra is left out rather than sent empty.
     */
    public void reportErrorDetail(String pkg, String type, String errorString, String extra) {
        Map<String, String> map = new HashMap<>();
        map.put("E_typeCode", "2");
        map.put("error_type", type);
        if (!TextUtils.isEmpty(errorString)) {
            map.put("error_value", errorString);
        }
        if (!TextUtils.isEmpty(extra)) {
            map.put("extra", extra);
        }

        reportEvent(pkg, "2011", "108", 0, map);
    }

    public void reportExitClick(GameActivity activity, String pkg) {
        Map<String, String> map = new HashMap<>();
        map.put("E_typeCode", "2");
        map.put("xgame_pkg", pkg);

        // Event 20_1000/1016 carries only the package and the type code, with duration 0.
        reportEvent(pkg, "20_1000", "1016", 0, map);
    }

    public void reportNetworkError(String pkg, String reqUrl, String errorMsg) {
        Map<String, String> map = new HashMap<>();
        map.put("E_typeCode", "2");
        map.put("xgame_pkg", pkg);
        map.put("req_url", reqUrl);
        map.put("req_error", errorMsg);

        reportEvent(pkg, "20_1000", "1017", 0, map);
    }

    /**
     * dur is end minus start. netDelta and frameDiff are passed through as data_used and FPS.
     */
    public void reportPerformance(String pkg, long start, long end, long netDelta, int frameDiff) {
        Map<String, String> map = new HashMap<>();
        map.put("E_typeCode", "2");
        map.put("xgame_pkg", pkg);
        map.put("startTime", String.valueOf(start));
        map.put("endTime", String.valueOf(end));
        map.put("dur", String.valueOf(end-start));
        map.put("data_used", String.valueOf(netDelta));
        map.put("FPS", String.valueOf(frameDiff));

        reportEvent(pkg, "20_1000",
                "1025", 0, map);
    }

    // 重定向x-run上报
    public void reportXrunRedirectSuccess(String pkg, String xrunVer) {
        Map<String, String> params = new HashMap<>();
        params.put("E_typeCode", "2");
        params.put("xgame_pkg", pkg);
        params.put("xrun_ver", xrunVer);

        // Success and failure of the redirect use neighbouring event codes, 1900 and 1901, and
        // both carry the version text.
        reportEvent(pkg, "20_1000", "1900",
                0, params);
        Logger2.debug(TAG, "redirect x-run success, pkg=" + pkg + ",x-run ver=" + xrunVer);
    }

    //重定向x-run失败上报
    public void reportXrunRedirectFailure(String pkg, String xrunVer, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("E_typeCode", "2");
        params.put("xgame_pkg", pkg);
        params.put("xrun_ver", xrunVer);
        params.put("errMsg", msg);

        reportEvent(pkg, "20_1000", "1901",
                0, params);
        Logger2.debug(TAG, "redirect x-run failed, pkg=" + pkg + ",x-run ver=" + xrunVer);
    }

    /**
     * Returns a new map on every call, empty when nothing was cached for pkg, so callers may add
     * fields freely.
     */
    public Map<String, String> getLaunchFromParams(String pkg) {
        Map<String, String> from = new HashMap<>();
        try {
            Map<String, String> params = launchFromCache.get(pkg);
            if (params != null) {
                from.putAll(params);
            }
        } catch (Exception e) {
            Logger2.error(TAG, " get launch from e = " + e.toString());
        }
        return from;
    }

    /**
     * The from JSON is normalised, E_s_package is set from launchRecord, and E_source and E_scene
     * are chosen. Intent extras are added next, and header params are merged over everything last.
     * The result is cached for pkgName, passed to LaunchFromProvider under the global session id,
     * and returned as JSON.
     */
    public static String createLaunchFrom(String pkgName, Intent intent, String from, String headers, String launchRecord, String launchType) {
        Logger2.debug("xgame_launch_from", " xgame create launch from = " + from);
        ArrayMap<String, String> fromMap;
        if (TextUtils.isEmpty(from)) {
            fromMap = new ArrayMap<>();
        } else {
            fromMap = JsonMapUtil.jsonToMap(from);
        }
        ArrayMap<String, String> fromReal = normalizeKeys(fromMap);
        if (!TextUtils.isEmpty(launchRecord)) {
            fromReal.put("E_s_package", launchRecord);
        }
        // Source and scene are read from the raw map, not the normalised one, so the short keys o
        // and m are looked up.
        String source = fromMap.get("o");
        String scene = fromMap.get("m");
        String backSource;
        if (TextUtils.isEmpty(source)) {
            backSource = launchType; // 来源中没有 o 时使用 launchType
        } else {
            backSource = source;
        }
        // For one specific launch record value combined with scene 8001, the source is forced to
        // 0.
        if (TextUtils.equals(launchRecord, "com.heytap.xgame") && TextUtils.equals(scene, "8001")) {
            backSource = "0";
        }

        fromReal.put("E_source", backSource);
        fromReal.put("E_scene", scene);
        // intent must be non-null here, since its extras are read directly.
        fromReal.put("E_launch_type", intent.getStringExtra("EXTRA_LAUNCH_TYPE"));
        String launchInfo = intent.getStringExtra("E_launch_info");
        if (!TextUtils.isEmpty(launchInfo)) {
            fromReal.put("E_launch_info", launchInfo);
        }
        // Header params come last, so an E_source_ key from the headers replaces the same key
        // taken from the from JSON. A null result, returned when the headers hold more than 10
        // entries, skips the merge.
        ArrayMap<String, String> sourceParams = buildSourceParams(false, headers, launchType);
        if (sourceParams != null) {
            Logger2.info("GameStatisticsManager", "pkgName = " + pkgName + " createLaunchFrom before map = " + fromReal.toString());
            fromReal.putAll(sourceParams);
        }
        String globalSessionId = intent.getStringExtra("EXTRA_LAUNCH_GLOBAL_SESSION_ID");
        fromReal.put("E_g_session_id", globalSessionId);
        getInstance().launchFromCache.put(pkgName, fromReal);
        LaunchFromProvider launchFromProviderBack = (LaunchFromProvider) ProviderManager.getDefault().
                getProvider("LaunchFromProvider");
        launchFromProviderBack.setParams(globalSessionId, fromReal);
        Logger2.debug("xgame_launch_from", "pkgName = " + pkgName + " createLaunchFrom last map = " + fromReal.toString());
        return JsonMapUtil.mapToJson(fromReal);
    }

    /**
     * Normalize the from map to data headers format
     *
     * @param from launch record consisting of undefined headers
     * @return well defined headers
     */
    private static ArrayMap<String, String> normalizeKeys(ArrayMap<String, String> from) {
        // Example: {o:1, m:2, x:3, pre_y:4} becomes {E_source:1, E_scene:2, E_source_x:3,
        // pre_y:4}, and empty keys are dropped. Any exception discards the partial result and
        // returns an empty map.
        ArrayMap<String, String> baseParam;
        try {
            baseParam = new ArrayMap<>();
            for (String key : from.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                String value = from.get(key);
                if (FROM_KEY_MAPPING.containsKey(key)) {
                    key = FROM_KEY_MAPPING.get(key);
                } else if (!key.startsWith("pre_")) {
                    key = "E_source_" + key;
                }
                baseParam.put(key, value);
            }
        } catch (Exception e) {
            Logger2.error("GameStatisticsManager", "filterFromStat error:from=" + from, e);
            baseParam = new ArrayMap<>();
        }
        return baseParam;
    }

    /**
     * Parses the header JSON and returns its entries with an E_source_ prefix. More than 10
     * headers returns null. A PRI other than 1 drops m and t, and needTransToFrom or launchType 11
     * drops them as well.
     */
    private static ArrayMap<String, String> buildSourceParams(boolean needTransToFrom, String fromUri, String launchType) {
        ArrayMap<String, String> params = new ArrayMap<>();

        try {
            if (!TextUtils.isEmpty(fromUri)) {
                ArrayMap<String, String> temp = JsonMapUtil.jsonToMap(fromUri);
                // 需要进行头数量对限定, key长度限制
                if (temp.size() > 0) {
                    if (temp.size() > 10) {
                        return null;
                    }
                    if (temp.containsKey("PRI")) {
                        if (!"1".equals(temp.get("PRI"))) {
                            temp.remove("m");
                            temp.remove("t");
                        }
                        temp.remove("PRI");
                    }

                    if (needTransToFrom || "11".equals(launchType)) {// 不拼m和t两个头信息
                        temp.remove("m");
                        temp.remove("t");
                    }

                    // Iterating over a copy of the key set lets entries be removed from temp
                    // inside the loop. Keys longer than 32 characters and values longer than 256
                    // are removed.
                    for (String key : new ArrayList<>(temp.keySet())) {
                        String value = temp.get(key);
                        if (key.length() > 32) {
                            temp.remove(key);
                        }
                        if (!TextUtils.isEmpty(value)
                                && value.length() > 256) {
                            temp.remove(key);
                        }
                    }
                }

                for (String key : temp.keySet()) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    String value = temp.get(key);
                    // Empty values and keys that already start with E_source_ are skipped, so such
                    // header keys never reach the result. Example: header a=5 becomes
                    // E_source_a=5.
                    if (!TextUtils.isEmpty(value) && !key.startsWith("E_source_")) {
                        params.put("E_source_" + key, value);
                    }
                }
            }
        } catch (Exception e) {
            // On a parse error, the entries added before the failure are still returned, not null.
            Logger2.error("GameStatisticsManager",
                          "filterFromStat Gson.fromJson(fromUri) error: uri=" + fromUri, e);
        }
        return params;
    }
}
