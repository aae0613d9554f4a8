/*
 * Loads a JSON engine configuration from a SharedPreferences cache and from a network request, and
 * turns its sections into package sets, maps and settings that the rest of the engine reads
 * through getters and isIn... checks. init queues a background parse of the cached string and
 * sends the request; the success callback parses the server string and then writes it back to the
 * cache. parseConfig is synchronized and lets a server parse override a cached one but never the
 * reverse. A second group of values (dynamic JS assets, large storage list, account status, stat
 * strategy) is parsed lazily and once, on the first getter that needs it. Voice settings from the
 * cache are held back on a five-second timer so that a server copy can take their place.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.game.instant.platform.proto.common.EnginerConfig;
import com.nearme.common.util.AppContextHolder;
import com.nearme.play.sdk.PlaySdk;
import com.nearme.play.sdk.common.ChannelJsonReader;
import com.nearme.play.sdk.common.NetworkManager;
import com.nearme.play.sdk.common.URLConfig;
import com.nearme.play.sdk.model.DynamicAssetsItem;
import com.nearme.play.sdk.quitguide.network.ExitChannelConfig;
import com.nearme.play.sdk.splash.SplashAdManager;
import com.nearme.play.sdk.utils.MessageDispatcher;
import com.nearme.play.sdk.utils.ThreadUtil;
import com.nearme.play.sdk.utils.UrlWhitelistChecker;
import com.nearme.play.sdk.voice.VoiceManagerProxy;
import com.nearme.transaction.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared through getInstance. Most sets start empty and are filled by the parse methods. Fields
 * that start null stay null until a config carrying the matching section has been parsed.
 */
public class EngineConfigManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to an instance whose construction it cannot yet see.
     */
    private static volatile EngineConfigManager instance;
    /**
     * Launch data given to init; the quit-guide and favor checks read it, and it stays null until
     * init runs.
     */
    private StatsStore source;
    /**
     * Last raw string passed to parseConfig. parseDynamicConfig prefers it to the cached copy.
     */
    private String configJson;
    /**
     * Unlike the other sets this one starts null, and isInNavigateGameWhiteList reads null as "no
     * list configured". It is created only when a parsed config carries the array.
     */
    private HashSet<String> navigateGameWhiteList;
    private ToolBarRestartConfig toolbarRestartConfig;
    private DiagnosticsConfig performanceConfig;
    private ArrayList<DynamicAssetsItem> dynamicJsAssets;
    /**
     * Set by the first server parse. After that, cache parses return early, so a slow cache read
     * cannot overwrite server values.
     */
    private boolean receivedFromServer = false;
    private HashSet<String> innerMethodWhiteList = new HashSet<>();
    private Map<String, String> innerMethodSignMap = new HashMap<>();
    private HashSet<String> xGameLoadingHandleWhiteList = new HashSet<>();
    private HashSet<String> webviewCommonJsWhiteList = new HashSet<>();
    private HashSet<String> navigateGameBlackList = new HashSet<>();
    /**
     * Defaults to on, so favorites count as enabled until a config switches the global flag off.
     */
    private boolean favorGlobalOn = true;
    private HashSet<String> favorChannelList = new HashSet<>();
    private Map<String, Set<String>> testMethodWhiteMap = new HashMap<>();
    private HashSet<String> xGameCVFaceWhiteList = new HashSet<>();
    private HashSet<String> xGameARWhiteList = new HashSet<>();
    protected String servicePhone = null;
    private String onlineServiceUrl = null;
    private String onlineServiceOrigin = null;
    private HallGuideConfig hallGuideConfig = null;
    private HashSet<String> xGameTimerTaskBlackList = new HashSet<>();
    private Map<String, String> vipEntryJumpLinks = new HashMap<>();
    private HashSet<String> vipExerciseWhiteList = new HashSet<>();
    private HashSet<String> scOriginBlackList = new HashSet<>();
    private HashSet<String> largeUserStorageWhiteList = new HashSet<>();
    /**
     * Volatile because parseStatV3Strategy swaps in a whole new map, and readers on other threads
     * must see either the old map or the new one.
     */
    private volatile HashMap<String, Set<String>> statV3StrategyMap = new HashMap<>();
    private String xGameLoadLandscapeStrategy = "0";
    private String usePluginLibrary = null;
    private String cnAccountStatus = null;
    private boolean initialized = false;
    /**
     * Shared by init and refreshConfig. A successful response is parsed first and then persisted,
     * so the next loadLocalConfig sees the same string that is now live in memory.
     */
    private RequestCallback<EnginerConfig> configCallback = new RequestCallback() {
        @Override
        public void onTransactionSuccess(int requestId, int asyncId, int type, Object obj) {
            handleConfig(requestId, asyncId, type, (EnginerConfig) obj);
        }

        public void handleConfig(int requestId, int asyncId, int type, EnginerConfig config) {
            String configJsonStr = null;
            if (config != null) {
                configJsonStr = config.getCfgJson();
            }
            // A null response still goes in with isNewConfig true. parseConfig then marks the
            // server as received and ends in its JSONException branch, so from then on cached data
            // is ignored.
            EngineConfigManager.this.parseConfig(configJsonStr, true);
            EngineConfigManager.this.saveLocalConfig(configJsonStr);
        }

        @Override
        public void onTransactionFailed(int requestId, int asyncId, int errorType, Object obj) {
            // Failure only logs; whatever the cached config already set stays in effect.
            QGLog.logDebug("EngineConfigManager", "ChannelConfig Request Failed");
        }
    };
    /**
     * Pending delayed task that applies the cached voice config. Non-null means such a task is
     * scheduled on the main handler.
     */
    private Runnable voiceConfigRunnable = null;
    /**
     * Ensures the voice manager receives a config at most once, whether it comes from the server
     * path or from the delayed local task.
     */
    private volatile boolean voiceConfigApplied = false;
    /**
     * Guards the lazy parseDynamicConfig. It is only ever set to true, so the lazily parsed values
     * reflect whatever config string existed at the first call.
     */
    private boolean dynamicConfigParsed = false;

    public static EngineConfigManager getInstance() {
        if (instance == null) {
            synchronized (EngineConfigManager.class) {
                if (instance == null) {
                    instance = new EngineConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Only the first call has any effect; later calls are ignored, including ones with a different
     * source. The cache parse runs on a background thread and may finish before or after the
     * server reply; parseConfig's receivedFromServer check settles which one wins.
     */
    public void init(StatsStore source) {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        this.source = source;
        loadLocalConfig();
        NetworkManager.getInstance().sendRequest(new EngineConfigRequest(), null, this.configCallback);
    }

    /**
     * Can run without init, for example in another process. It makes sure networking is
     * initialized, and in debug it switches URLs before sending so the request goes to the test
     * endpoint. The reply is handled by the same callback, but this path neither reads the cache
     * nor sets source.
     */
    public void refreshConfig(Context hostContext, String hostKey, boolean isDebugEnv) {
        if (!NetworkManager.getInstance().isInitialized()) {
            NetworkManager.getInstance().init(hostContext, hostKey, null);
        }
        if (isDebugEnv) {
            URLConfig.switchToTestOne();
        }
        Log.e("EngineConfigManager", "refreshConfigInAnyProcess, debugEnv=" + isDebugEnv);
        NetworkManager.getInstance().sendRequest(new EngineConfigRequest(), null, this.configCallback);
    }

    /**
     * Reads the persisted string from preferences on every call rather than the in-memory fields,
     * so it sees the last saved server config even in a process that never parsed it. It returns
     * null when nothing is stored, when the JSON cannot be parsed, or when the key is missing or
     * is not an object.
     */
    public JSONObject getConfigSection(String key) {
        SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("engine_config", Context.MODE_MULTI_PROCESS);
        try {
            String configJson = sp.getString("config", "");
            if (!TextUtils.isEmpty(configJson)) {
                JSONObject config = new JSONObject(configJson);
                return config.optJSONObject(key);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveLocalConfig(final String configJson) {
        // apply writes asynchronously. The same file and key are read by loadLocalConfig,
        // parseDynamicConfig and getConfigSection.
        AppContextHolder.getAppContext().getSharedPreferences("engine_config", Context.MODE_MULTI_PROCESS).edit().putString("config", configJson).apply();
        QGLog.logDebug("EngineConfigManager", "saveLocalConfig");
    }

    /**
     * Parses off the calling thread. An empty cache yields "", which the JSONObject constructor
     * rejects, so parseConfig takes its JSONException branch and the voice config falls to the
     * local default path.
     */
    private void loadLocalConfig() {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("engine_config", Context.MODE_MULTI_PROCESS);
                    String configJson = sp.getString("config", "");
                    EngineConfigManager.this.parseConfig(configJson, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the whole top-level config through the section parsers in one locked pass, then reports
     * to the user config whether this pass came from the server.
     */
    private synchronized void parseConfig(String configJson, boolean isNewConfig) {
        try {
            JSONObject quitGuideConfig;
            QGLog.logDebug("EngineConfigManager", "parseConfig fromServer=" + isNewConfig + ", mReceivedFromServer=" + this.receivedFromServer);
            // Example: if the server reply is parsed first and the cache read finishes later, the
            // cache call returns here. It leaves every field alone and does not call
            // onConfigParsed.
            if (isNewConfig) {
                this.receivedFromServer = true;
            } else if (this.receivedFromServer) {
                return;
            }
            this.configJson = configJson;
            // A null or empty string throws JSONException here. Control jumps to the catch block,
            // and every field except configJson keeps its earlier value.
            JSONObject config = new JSONObject(this.configJson != null ? this.configJson : "");
            // onlineServiceUrl, servicePhone, onlineServiceOriginWl and the landscape strategy are
            // resolved through ChannelJsonReader with the app context, not read straight from the
            // JSON.
            this.onlineServiceUrl = ChannelJsonReader.getChannelString(AppContextHolder.getAppContext(), config, "onlineServiceUrl");
            this.servicePhone = ChannelJsonReader.getChannelString(AppContextHolder.getAppContext(), config, "servicePhone");
            this.onlineServiceOrigin = ChannelJsonReader.getChannelString(AppContextHolder.getAppContext(), config, "onlineServiceOriginWl");
            this.xGameLoadLandscapeStrategy = ChannelJsonReader.getChannelString(AppContextHolder.getAppContext(), config, "xgame_gameload_landscape_strategy");
            quitGuideConfig = config.optJSONObject("quit_guide");
            JSONArray innerMethodWhiteListArr = config.optJSONArray("deeplink_wl");
            JSONObject innerMethodSignConfig = config.optJSONObject("inner_method_sign_wl");
            JSONArray xGameLoadingHandleWhiteListArr = config.optJSONArray("xgame_loading_handle_wl");
            JSONArray webviewCommonJsWhiteListArr = config.optJSONArray("webview_common_js_wl");
            JSONArray navigateGameBlackListArr = config.optJSONArray("navi_game_bl");
            JSONArray navigateGameWhiteListArr = config.optJSONArray("navi_game_wh");
            JSONObject splashAdConfig = config.optJSONObject("splash_ad");
            JSONObject rnAuthConfig = config.optJSONObject("rn_auth");
            JSONObject favorConfig = config.optJSONObject("favor");
            JSONObject hallGuideConfig = config.optJSONObject("hall_guide");
            JSONArray testMethodWhiteListArr = config.optJSONArray("test_method");
            JSONArray xGameCVFaceWhiteListArr = config.optJSONArray("xgame_cvface_wl");
            JSONArray xGameARWhiteListArr = config.optJSONArray("xgame_ar_wl");
            JSONObject xGameToolbarRestartBl = config.optJSONObject("xgame_toolbar_restart_bl");
            JSONArray xGameTimerTaskBlackListArr = config.optJSONArray("xgame_timer_task_black_list");
            String usePluginLibraryStr = config.optString("use_plugin_library");
            JSONObject performanceConfig = config.optJSONObject("performance");
            JSONObject voiceConfig = config.optJSONObject("voiceConfig");
            JSONObject vipEntryJumpLink = config.optJSONObject("vip_entry_jump_link");
            JSONArray vipExerciseArr = config.optJSONArray("vip_exercise_wl");
            JSONArray scOriginArray = config.optJSONArray("sc_strategy_origin_bl");
            // The list parsers add into their existing sets without clearing them, so entries from
            // a cache parse remain when a server parse follows. The favor list and the two string
            // maps are cleared first instead.
            parseQuitGuideConfig(quitGuideConfig);
            parseInnerMethodConfig(innerMethodWhiteListArr);
            parseInnerMethodSignConfig(innerMethodSignConfig);
            parseXGameLoadingHandleConfig(xGameLoadingHandleWhiteListArr);
            parseWebviewCommonJsConfig(webviewCommonJsWhiteListArr);
            parseNavigateGameConfig(navigateGameBlackListArr);
            parseNavigateGameWhiteConfig(navigateGameWhiteListArr);
            parseSplashAdConfig(splashAdConfig);
            parseRnAuthConfig(rnAuthConfig);
            parseFavorConfig(favorConfig);
            // Hall guide, toolbar restart and voice take isNewConfig because only server data is
            // written to their caches or applied without delay.
            parseHallGuideConfig(hallGuideConfig, isNewConfig);
            parseTestMethodConfig(testMethodWhiteListArr);
            parseXGameCVFaceConfig(xGameCVFaceWhiteListArr);
            parseXGameARConfig(xGameARWhiteListArr);
            parseToolbarRestartConfig(xGameToolbarRestartBl, isNewConfig);
            parseXGameTimerTaskConfig(xGameTimerTaskBlackListArr);
            saveUsePluginLibrary(usePluginLibraryStr);
            parsePerformanceConfig(performanceConfig);
            parseVoiceConfig(voiceConfig, isNewConfig);
            parseVipEntryJumpLink(vipEntryJumpLink);
            parseVipExerciseConfig(vipExerciseArr);
            parseScOriginBlackList(scOriginArray);
            JSONObject ashConfig = config.optJSONObject(AntiAddictionSettings.configName);
            parseAshStrategy(ashConfig, isNewConfig);
            JSONObject oneTaskJo = config.optJSONObject("onetask_strategy");
            parseOnetaskStrategy(oneTaskJo);
            // Here the stat strategy comes only from the server. The cached value is picked up
            // lazily by parseDynamicConfig.
            if (isNewConfig) {
                JSONObject statV3StrategyJo = config.optJSONObject("stat_v3_strategy");
                parseStatV3Strategy(statV3StrategyJo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // the voice engine waits for a voice config; with none it takes its default
            parseVoiceConfig(null, isNewConfig);
        }
        // Outside the try block, so it runs after both a successful parse and a JSON failure, but
        // not after the early return for a late cache read.
        PlaySdk.getUserConfig().onConfigParsed(isNewConfig);
    }

    /**
     * Arbitrates between cached and server voice configs. A server call cancels any pending local
     * task and applies its config unless one was already applied. A local call schedules a single
     * delayed apply; further local calls made while it is pending are ignored, and the first
     * config is kept. Example: cache at 0 s and server at 2 s means the task is removed and the
     * server config is applied. Server at 6 s means the cached config was applied at 5 s and the
     * server call returns at the applied check.
     */
    public synchronized void parseVoiceConfig(final JSONObject voiceConfig, boolean fromServer) {
        QGLog.logError("EngineConfigManager", "parseVoiceConfig; fromServer=" + fromServer + ", config is " + (voiceConfig == null ? "null" : voiceConfig.toString()));
        if (fromServer) {
            if (this.voiceConfigRunnable != null) {
                MessageDispatcher.getInstance().getMainHandler().removeCallbacks(this.voiceConfigRunnable);
                this.voiceConfigRunnable = null;
            }
            if (this.voiceConfigApplied) {
                return;
            }
            this.voiceConfigApplied = true;
            VoiceManagerProxy.getInstance().receiveConfig(voiceConfig, true);
            return;
        }
        if (this.voiceConfigRunnable != null) {
            return;
        }
        // Local config is applied only if no server config arrives within 5 seconds
        this.voiceConfigRunnable = new Runnable() {
            @Override
            public void run() {
                // The task runs on the main handler thread, so it takes the same lock as
                // parseVoiceConfig to read and set the applied flag consistently with the server
                // path.
                synchronized (EngineConfigManager.this) {
                    if (!EngineConfigManager.this.voiceConfigApplied) {
                        EngineConfigManager.this.voiceConfigApplied = true;
                        VoiceManagerProxy.getInstance().receiveConfig(voiceConfig, false);
                    }
                    // Cleared whether or not this task applied anything, so the field again means
                    // "nothing pending".
                    EngineConfigManager.this.voiceConfigRunnable = null;
                }
            }
        };
        MessageDispatcher.getInstance().getMainHandler().postDelayed(this.voiceConfigRunnable, 5000L);
    }

    /**
     * A missing section leaves the previous object, which may still be null for
     * getPerformanceConfig callers.
     */
    private void parsePerformanceConfig(JSONObject jsonObject) {
        QGLog.logDebug("EngineConfigManager", "parsePerformanceConfig, jsonObject=" + (jsonObject == null ? "null" : jsonObject.toString()));
        if (jsonObject != null) {
            this.performanceConfig = JsonUtil2.fromJson(jsonObject.toString(), DiagnosticsConfig.class);
        }
    }

    public DiagnosticsConfig getPerformanceConfig() {
        return this.performanceConfig;
    }

    /**
     * The first call triggers the lazy parse. The result is a new list holding the same items, so
     * callers cannot change the stored list. It returns null when no non-empty asset array was
     * ever parsed.
     */
    public ArrayList<DynamicAssetsItem> getDynamicJsAssets() {
        if (!this.dynamicConfigParsed) {
            parseDynamicConfig();
            this.dynamicConfigParsed = true;
        }
        if (this.dynamicJsAssets != null) {
            return new ArrayList<>(this.dynamicJsAssets);
        }
        return null;
    }

    /**
     * Parses the values that are read on demand rather than in parseConfig. Any exception is
     * swallowed, and the values set before it remain.
     */
    private void parseDynamicConfig() {
        try {
            String configJson = this.configJson;
            // Falls back to the cache when no string has reached parseConfig yet, for example when
            // a getter runs before the background load finishes.
            if (TextUtils.isEmpty(configJson)) {
                SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("engine_config", Context.MODE_MULTI_PROCESS);
                configJson = sp.getString("config", "");
            }
            if (TextUtils.isEmpty(configJson)) {
                return;
            }
            JSONObject config = new JSONObject(configJson);
            JSONArray jsonObject = config.optJSONArray("dynamic_js_assets");
            // A missing or empty array leaves dynamicJsAssets as it was, which is null on the
            // first run.
            if (jsonObject == null || jsonObject.length() == 0) {
                QGLog.logDebug("EngineConfigManager", "parseDynamicJsAssets, empty array.");
            } else {
                // Every item field is read with a throwing getter, so a missing key or a range
                // array shorter than two aborts at the catch below. That also skips the
                // large-storage, stat-strategy and account-status steps, while items added before
                // the failure stay in the list.
                this.dynamicJsAssets = new ArrayList<>();
                for (int i = 0; i < jsonObject.length(); i++) {
                    JSONObject assetsJson = jsonObject.getJSONObject(i);
                    if (assetsJson != null) {
                        DynamicAssetsItem assetsItem = new DynamicAssetsItem();
                        assetsItem.url = assetsJson.getString("url");
                        assetsItem.md5 = assetsJson.getString("md5");
                        assetsItem.enable = assetsJson.getInt("enable");
                        JSONArray apk0VersionRange = assetsJson.getJSONArray("apk0VersionRange");
                        assetsItem.apk0VersionRange[0] = apk0VersionRange.getInt(0);
                        assetsItem.apk0VersionRange[1] = apk0VersionRange.getInt(1);
                        JSONArray apk1VersionRange = assetsJson.getJSONArray("apk1VersionRange");
                        assetsItem.apk1VersionRange[0] = apk1VersionRange.getInt(0);
                        assetsItem.apk1VersionRange[1] = apk1VersionRange.getInt(1);
                        JSONArray platoformRange = assetsJson.getJSONArray("platformCodeRange");
                        assetsItem.platformCodeRange[0] = platoformRange.getInt(0);
                        assetsItem.platformCodeRange[1] = platoformRange.getInt(1);
                        QGLog.logDebug("EngineConfigManager", "parse js asset item:" + assetsItem.toString());
                        this.dynamicJsAssets.add(assetsItem);
                    }
                }
            }
            // Missing keys leave the set as it is; empty strings in the array are skipped.
            JSONArray largeStorageWl = config.optJSONArray("large_storage_wl");
            if (largeStorageWl != null) {
                for (int i = 0; i < largeStorageWl.length(); i++) {
                    String whitePkg = largeStorageWl.optString(i, "");
                    if (!TextUtils.isEmpty(whitePkg)) {
                        this.largeUserStorageWhiteList.add(whitePkg);
                    }
                }
            }
            QGLog.logDebug("EngineConfigManager", "parseLargeUserStorageWl:" + this.largeUserStorageWhiteList);
            JSONObject statV3StrategyJo = config.optJSONObject("stat_v3_strategy");
            parseStatV3Strategy(statV3StrategyJo);
            // Only "on" or "off" in any case is accepted. "ON" is stored as given, while "yes" or
            // a missing key leaves the previous value, which is null at first.
            String cnAccountStatus = config.optString("cn_account_status", "");
            if (cnAccountStatus.equalsIgnoreCase("on") || cnAccountStatus.equalsIgnoreCase("off")) {
                this.cnAccountStatus = cnAccountStatus;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Triggers the lazy parse. An "all" entry in the list matches every package.
     */
    public boolean isInLargeUserStorageWhiteList(String packageName) {
        if (!this.dynamicConfigParsed) {
            parseDynamicConfig();
            this.dynamicConfigParsed = true;
        }
        if (this.largeUserStorageWhiteList.contains("all")) {
            QGLog.logDebug("EngineConfigManager", "mLargeUserStorageWl all ");
            return true;
        }
        boolean ret = this.largeUserStorageWhiteList.contains(packageName);
        QGLog.logDebug("EngineConfigManager", "mLargeUserStorageWl pkg=" + packageName + ", ret=" + ret);
        return ret;
    }

    /**
     * Each element must be an object with "method" and a "whiteList" array. put replaces the set
     * for that method only and keeps other methods. A malformed element ends the loop, and methods
     * stored before it stay.
     */
    private void parseTestMethodConfig(JSONArray jsonArray) {
        if (jsonArray == null) {
            QGLog.logDebug("EngineConfigManager", "parseTestMethodConfig fail, data = null");
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                String method = obj.getString("method");
                JSONArray whiteList = obj.getJSONArray("whiteList");
                Set<String> set = new HashSet<>();
                for (int j = 0; j < whiteList.length(); j++) {
                    set.add(whiteList.getString(j));
                }
                this.testMethodWhiteMap.put(method, set);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * These three getters return "" instead of null when the section was absent or a parse failed
     * early.
     */
    public String getOnlineServiceUrl() {
        String url = this.onlineServiceUrl;
        return url == null ? "" : url;
    }

    public String getServicePhone() {
        String phone = this.servicePhone;
        return phone == null ? "" : phone;
    }

    public String getOnlineServiceOrigin() {
        String origin = this.onlineServiceOrigin;
        return origin == null ? "" : origin;
    }

    /**
     * A missing section is replaced by an empty object, so ExitChannelConfig receives an update on
     * every parse.
     */
    private void parseQuitGuideConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        ExitChannelConfig.getInstance().updateConfig(jsonObject);
    }

    /**
     * Empty entries are skipped, and repeated names collapse in the set.
     */
    private void parseInnerMethodConfig(JSONArray pkgArr) {
        if (pkgArr == null) {
            return;
        }
        for (int i = 0; i < pkgArr.length(); i++) {
            String whitePkg = pkgArr.optString(i, "");
            if (!TextUtils.isEmpty(whitePkg)) {
                this.innerMethodWhiteList.add(whitePkg);
            }
        }
        QGLog.logDebug("EngineConfigManager", "parseInnerMethodConfig:" + this.innerMethodWhiteList);
    }

    private void parseXGameLoadingHandleConfig(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            String pkg = jsonArray.optString(i, "");
            if (!TextUtils.isEmpty(pkg)) {
                this.xGameLoadingHandleWhiteList.add(pkg);
            }
        }
        QGLog.logDebug("EngineConfigManager", "parseXGameLoadingHandleConfig:" + this.xGameLoadingHandleWhiteList);
    }

    private void parseWebviewCommonJsConfig(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            String pkg = jsonArray.optString(i, "");
            if (!TextUtils.isEmpty(pkg)) {
                this.webviewCommonJsWhiteList.add(pkg);
            }
        }
        QGLog.logDebug("EngineConfigManager", "parseWebviewCommonJsWl:" + this.webviewCommonJsWhiteList);
    }

    private void parseXGameCVFaceConfig(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            String pkg = jsonArray.optString(i, "");
            if (!TextUtils.isEmpty(pkg)) {
                this.xGameCVFaceWhiteList.add(pkg);
            }
        }
        QGLog.logDebug("EngineConfigManager", "parseXGameCVFaceWl:" + this.xGameCVFaceWhiteList);
    }

    private void parseXGameARConfig(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            String pkg = jsonArray.optString(i, "");
            if (!TextUtils.isEmpty(pkg)) {
                this.xGameARWhiteList.add(pkg);
            }
        }
        QGLog.logDebug("EngineConfigManager", "parseXGameARWl:" + this.xGameARWhiteList);
    }

    private void parseXGameTimerTaskConfig(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            String pkg = jsonArray.optString(i, "");
            if (!TextUtils.isEmpty(pkg)) {
                this.xGameTimerTaskBlackList.add(pkg);
            }
        }
        QGLog.logDebug("EngineConfigManager", "parseXGameTimerTaskBl:" + this.xGameTimerTaskBlackList);
    }

    /**
     * Despite the local variable name, entries land in the navigate blacklist checked by
     * isInNavigateGameBlackList.
     */
    private void parseNavigateGameConfig(JSONArray bannList) {
        if (bannList == null) {
            return;
        }
        for (int i = 0; i < bannList.length(); i++) {
            String whitePkg = bannList.optString(i, "");
            if (!TextUtils.isEmpty(whitePkg)) {
                this.navigateGameBlackList.add(whitePkg);
            }
        }
        QGLog.logDebug("EngineConfigManager", "parseNavigateGameConfig:" + this.navigateGameBlackList);
    }

    private void parseNavigateGameWhiteConfig(JSONArray jsonArray) {
        QGLog.logDebug("EngineConfigManager", "parseNavigateGameWhiteConfig, jsonArray=" + (jsonArray == null ? "null" : jsonArray.toString()));
        if (jsonArray == null) {
            return;
        }
        // The set is created only when the array is present, which keeps null meaning "never
        // configured".
        if (this.navigateGameWhiteList == null) {
            this.navigateGameWhiteList = new HashSet<>();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            String whitePkg = jsonArray.optString(i, "");
            if (!TextUtils.isEmpty(whitePkg)) {
                this.navigateGameWhiteList.add(whitePkg);
            }
        }
        QGLog.logDebug("EngineConfigManager", "parseNavigateGameWhiteConfig:" + this.navigateGameWhiteList);
    }

    /**
     * A missing section leaves SplashAdManager untouched. Missing keys fall back to 1 per game and
     * 4 in total.
     */
    private void parseSplashAdConfig(JSONObject splashAdObject) {
        if (splashAdObject == null) {
            return;
        }
        int gameLimit = splashAdObject.optInt("game_limit", 1);
        int totalLimit = splashAdObject.optInt("total_limit", 4);
        SplashAdManager.setGameLimit(AppContextHolder.getAppContext(), gameLimit);
        SplashAdManager.setTotalLimit(AppContextHolder.getAppContext(), totalLimit);
    }

    private void parseInnerMethodSignConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            // Cleared first, so the map mirrors the latest section. A value that is not a String
            // throws ClassCastException, caught below, and leaves only the entries copied before
            // it.
            this.innerMethodSignMap.clear();
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = (String) jsonObject.get(key);
                this.innerMethodSignMap.put(key, value);
            }
            QGLog.logDebug("EngineConfigManager", " parse inner method sign " + this.innerMethodSignMap.toString());
        } catch (Exception e) {
            QGLog.logError("EngineConfigManager", " parse inner method sign e = " + e.toString());
        }
    }

    /**
     * Returns the live map, so callers see later parses replace its contents.
     */
    public Map<String, String> getInnerMethodSign() {
        return this.innerMethodSignMap;
    }

    private void parseRnAuthConfig(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        // A missing "switch" key passes 0.
        int rnAuthSwitch = jsonObject.optInt("switch", 0);
        PlatformDebugUtil.setRealNameSwitch(rnAuthSwitch);
    }

    /**
     * A server section is parsed and cached. A cached-config section is parsed but not cached
     * again. With no section at all, the value comes from HallGuideConfig's own cache.
     */
    private void parseHallGuideConfig(JSONObject jsonObject, boolean isServer) {
        QGLog.logDebug("EngineConfigManager", "parseHallGuideConfig, jsonObject=" + (jsonObject == null ? "null" : jsonObject.toString()));
        if (jsonObject != null) {
            this.hallGuideConfig = JsonUtil2.fromJson(jsonObject.toString(), HallGuideConfig.class);
            if (isServer) {
                HallGuideConfig.saveCache(jsonObject);
            }
        } else {
            this.hallGuideConfig = HallGuideConfig.readCache();
        }
    }

    /**
     * Same three-way rule as the hall guide: server data is cached, and a missing section falls
     * back to the cache.
     */
    private void parseToolbarRestartConfig(JSONObject jsonObject, boolean isServer) {
        QGLog.logDebug("EngineConfigManager", "parseToolbarRestartConfig, jsonObject=" + (jsonObject == null ? "null" : jsonObject.toString()));
        if (jsonObject != null) {
            this.toolbarRestartConfig = JsonUtil2.fromJson(jsonObject.toString(), ToolBarRestartConfig.class);
            if (isServer) {
                ToolBarRestartConfig.saveCache(jsonObject);
            }
        } else {
            this.toolbarRestartConfig = ToolBarRestartConfig.readCache();
        }
    }

    /**
     * Returns true when the device SDK level or the package appears in the configured lists.
     * Example: osBlackList {"29"} on SDK 29 gives osCondition false, so the result is true. With a
     * null config or empty lists the result is false.
     */
    public boolean isNeedShowToolbarRestart(String gamePackage) {
        boolean osCondition = true;
        boolean gamePackageCondition = true;
        ToolBarRestartConfig toolbarRestartConfig = this.toolbarRestartConfig;
        if (toolbarRestartConfig != null) {
            if (toolbarRestartConfig.osBlackList != null && this.toolbarRestartConfig.osBlackList.length != 0) {
                List<String> whiteListOs = Arrays.asList(this.toolbarRestartConfig.osBlackList);
                // true ^ x is simply the negation of x. SDK_INT is compared as a decimal string
                // against the configured entries.
                osCondition = true ^ whiteListOs.contains(String.valueOf(Build.VERSION.SDK_INT));
            }
            if (this.toolbarRestartConfig.gameBlackList != null && this.toolbarRestartConfig.gameBlackList.length != 0) {
                List<String> whiteListPkgList = Arrays.asList(this.toolbarRestartConfig.gameBlackList);
                gamePackageCondition = true ^ whiteListPkgList.contains(gamePackage);
            }
        } else {
            QGLog.logDebug("ToolBarRestartConfig", " need show config = null");
        }
        QGLog.logDebug("ToolBarRestartConfig", " need show config os not show = " + (!osCondition) + " game not show = " + (!gamePackageCondition) + " gamepkg = " + gamePackage);
        return !osCondition || !gamePackageCondition;
    }

    public HallGuideConfig getHallGuideConfig() {
        return this.hallGuideConfig;
    }

    /**
     * Triggers the lazy parse. It is false when the status was never set or is "off".
     */
    public boolean isCnAccountOn() {
        if (!this.dynamicConfigParsed) {
            parseDynamicConfig();
            this.dynamicConfigParsed = true;
        }
        return "on".equalsIgnoreCase(this.cnAccountStatus);
    }

    /**
     * The channel list is cleared even when the section is missing, but favorGlobalOn is only
     * reassigned when the section exists, so the previous global switch survives. Example:
     * "global":"OFF" sets it to false.
     */
    public void parseFavorConfig(JSONObject jsonObject) {
        this.favorChannelList.clear();
        if (jsonObject == null) {
            return;
        }
        String globalSwitch = jsonObject.optString("global", "on");
        this.favorGlobalOn = !"off".equalsIgnoreCase(globalSwitch);
        JSONArray favorChBlArray = jsonObject.optJSONArray("ch_bl");
        if (favorChBlArray != null) {
            for (int i = 0; i < favorChBlArray.length(); i++) {
                String source = favorChBlArray.optString(i);
                if (!TextUtils.isEmpty(source)) {
                    this.favorChannelList.add(source);
                }
            }
        }
        QGLog.logDebug("EngineConfigManager", "parseFavorConfig=" + this.favorChannelList);
    }

    /**
     * While the set is empty, a built-in default list is added to it. The field is never
     * reassigned, so the null check always passes. Once the set has entries, from config or
     * defaults, later config entries are added alongside them.
     */
    public boolean isInInnerMethodWhiteList(String appPackageName) {
        if (this.innerMethodWhiteList != null && this.innerMethodWhiteList.size() == 0) {
            List<String> list = Arrays.asList("com.rs2.GoToHappyYear", "com.hhhjdinolife.kyx.nearme.gamecenter", "com.fenrenia.duckswim", "com.oppo.naughtyKing", "com.qile.lg.travel.kyx.nearme.gamecenter", "ydhw.LB.nearme.gamecenter", "com.rsg.bxxfn.nearme.gamecenter", "embarrassing.journey.nearme.gamecenter", "com.heytap.duck.theme", "com.nearme.dragonbaby", "com.zyxd.mhpt2.signed", "com.youzu.hyldxyx1.nearme.gamecenter.signed", "com.gameabc.renoJellyshit.kyx.nearme.gamecenter", "com.fenrenia.duckjump", "com.fenrenia.duck", "com.rsg.xync.nearme.gamecenter");
            this.innerMethodWhiteList.addAll(list);
            QGLog.logDebug("EngineConfigManager", "use default inner-method-white-list");
        }
        boolean ret = this.innerMethodWhiteList.contains(appPackageName);
        QGLog.logDebug("EngineConfigManager", "isInInnerMethodWhileList pkg=" + appPackageName + ", ret=" + ret);
        return ret;
    }

    /**
     * Same rule: built-in defaults fill the set only while it is empty, and the list is rebuilt on
     * every call.
     */
    public boolean isInXGameLoadingHandleWhiteList(String appPackageName) {
        List<String> list = Arrays.asList("com.fenrenia.duck", "com.fenrenia.duckjump", "com.fenrenia.duckswim", "com.nearme.dragonbaby");
        if (this.xGameLoadingHandleWhiteList != null && this.xGameLoadingHandleWhiteList.size() == 0) {
            this.xGameLoadingHandleWhiteList.addAll(list);
        }
        boolean ret = this.xGameLoadingHandleWhiteList.contains(appPackageName);
        QGLog.logDebug("EngineConfigManager", "isInXGameLoadingHandleWhileList pkg=" + appPackageName + ", ret=" + ret);
        return ret;
    }

    /**
     * The matching rule is in UrlWhitelistChecker.checkWebDomain; only the set is passed to it.
     */
    public boolean isInWebviewCommonJsWhiteList(String appPackageName) {
        return UrlWhitelistChecker.checkWebDomain(appPackageName, this.webviewCommonJsWhiteList);
    }

    /**
     * An "all" entry matches every package, the same wildcard used by the AR and timer-task
     * checks.
     */
    public boolean isInXGameCVFaceWhiteList(String appPackageName) {
        if (this.xGameCVFaceWhiteList.contains("all")) {
            QGLog.logDebug("EngineConfigManager", "isInXGameCVFaceWhileList all ");
            return true;
        }
        boolean ret = this.xGameCVFaceWhiteList.contains(appPackageName);
        QGLog.logDebug("EngineConfigManager", "isInXGameCVFaceWhileList pkg=" + appPackageName + ", ret=" + ret);
        return ret;
    }

    public boolean isInXGameARWhiteList(String appPackageName) {
        if (this.xGameARWhiteList.contains("all")) {
            QGLog.logDebug("EngineConfigManager", "isInXGameARWhileList all ");
            return true;
        }
        boolean ret = this.xGameARWhiteList.contains(appPackageName);
        QGLog.logDebug("EngineConfigManager", "isInXGameARWhileList pkg=" + appPackageName + ", ret=" + ret);
        return ret;
    }

    public boolean isInXGameTimerTaskBlackList(String appPackageName) {
        if (this.xGameTimerTaskBlackList.contains("all")) {
            QGLog.logDebug("EngineConfigManager", "isInXGameTimerTaskBlackList all ");
            return true;
        }
        boolean ret = this.xGameTimerTaskBlackList.contains(appPackageName);
        QGLog.logDebug("EngineConfigManager", "isInXGameTimerTaskBlackList pkg=" + appPackageName + ", ret=" + ret);
        return ret;
    }

    /**
     * A method with no entry in the map allows no package.
     */
    public boolean isInTestMethodWhiteList(String method, String appPackageName) {
        Set<String> set = this.testMethodWhiteMap.get(method);
        if (set == null) {
            return false;
        }
        boolean ret = set.contains(appPackageName);
        QGLog.logDebug("EngineConfigManager", "isInTestMethodWhileList pkg=" + appPackageName + ", ret=" + ret);
        return ret;
    }

    public boolean isInNavigateGameBlackList(String packageName) {
        boolean ret = this.navigateGameBlackList.contains(packageName);
        QGLog.logDebug("EngineConfigManager", "isInNavigateGameBlackList pkg=" + packageName + ", ret=" + ret);
        return ret;
    }

    /**
     * Null means no parsed config ever carried the array, and then every package passes. Once the
     * set exists, only listed packages pass, and an empty array lets none through.
     */
    public boolean isInNavigateGameWhiteList(String packageName) {
        if (this.navigateGameWhiteList == null) {
            QGLog.logDebug("EngineConfigManager", "互推白名单未配置==不开启白名单功能");
            return true;
        }
        return this.navigateGameWhiteList.contains(packageName);
    }

    /**
     * Checks in order: a launch flagged by isFromGcSdk, then a launch source that
     * ExitChannelConfig does not allow, then the launch parameters' own flag. The first match
     * hides the guide.
     */
    public boolean isQuitGuideHidden() {
        if (LaunchParamUtils.isFromGcSdk(this.source)) {
            QGLog.logDebug("QuitDialogManager", "not show quit guide, because from lian yun sdk");
            return true;
        }
        String launchSource = LaunchParamUtils.getLaunchSource(this.source);
        boolean allowed = ExitChannelConfig.getInstance().isChannelAllowed(launchSource);
        if (!allowed) {
            QGLog.logDebug("QuitDialogManager", "not show quit guide, because cloud config control the source");
            return true;
        }
        return !LaunchParamUtils.shouldShowQuitGuide(this.source);
    }

    public boolean isFromLianYun() {
        return LaunchParamUtils.isFromGcSdk(this.source);
    }

    private void parseVipExerciseConfig(JSONArray exerciseArr) {
        if (exerciseArr == null) {
            return;
        }
        for (int i = 0; i < exerciseArr.length(); i++) {
            String exercise = exerciseArr.optString(i, "");
            if (!TextUtils.isEmpty(exercise)) {
                this.vipExerciseWhiteList.add(exercise);
            }
        }
        QGLog.logDebug("EngineConfigManager", "parseVipExerciseWl:" + this.vipExerciseWhiteList);
    }

    /**
     * Hidden when the global switch is off, when the launch source is in the channel list, or when
     * the launch query has no_favor=1.
     */
    public boolean isFavorHidden() {
        if (!this.favorGlobalOn) {
            QGLog.logDebug("EngineConfigManager", "isNotShotFavor global off=true");
            return true;
        }
        String launchSource = LaunchParamUtils.getLaunchSource(this.source);
        boolean ret = this.favorChannelList.contains(launchSource);
        boolean retParam = LaunchParamUtils.hasQueryParam(this.source, "no_favor", "1");
        QGLog.logDebug("EngineConfigManager", "isNotShotFavor source=" + launchSource + ", ret=" + ret + ", retParam=" + retParam);
        return ret || retParam;
    }

    /**
     * Stored in memory and in a separate preferences file on every parse. optString yields "" for
     * a missing key, so a config without the key stores an empty value.
     */
    private void saveUsePluginLibrary(String usePluginLibraryStr) {
        if (usePluginLibraryStr == null) {
            usePluginLibraryStr = "";
        }
        this.usePluginLibrary = usePluginLibraryStr;
        SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("hap_game_engine_config", Context.MODE_MULTI_PROCESS);
        sp.edit().putString("use_plugin_library", this.usePluginLibrary).apply();
        QGLog.logDebug("EngineConfigManager", "save use-plugin-library=" + this.usePluginLibrary);
    }

    /**
     * When the in-memory value is empty, for example in a process that never parsed a config, it
     * reloads from preferences before testing.
     */
    public boolean isUsePluginLibraryEmpty() {
        if (TextUtils.isEmpty(this.usePluginLibrary)) {
            SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("hap_game_engine_config", Context.MODE_MULTI_PROCESS);
            this.usePluginLibrary = sp.getString("use_plugin_library", "");
        }
        return TextUtils.isEmpty(this.usePluginLibrary);
    }

    private void parseVipEntryJumpLink(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        try {
            this.vipEntryJumpLinks.clear();
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = (String) jsonObject.get(key);
                this.vipEntryJumpLinks.put(key, value);
            }
            QGLog.logDebug("EngineConfigManager", " parse vip entry jump link " + this.vipEntryJumpLinks.toString());
        } catch (Exception e) {
            QGLog.logError("EngineConfigManager", " parse vip entry jump link e = " + e.toString());
        }
    }

    /**
     * While the set is empty, a built-in default of three values is added before the lookup.
     */
    public boolean isInVipExerciseWhiteList(String distribution) {
        List<String> list = Arrays.asList("3", "4", "5");
        if (this.vipExerciseWhiteList != null && this.vipExerciseWhiteList.size() == 0) {
            this.vipExerciseWhiteList.addAll(list);
        }
        boolean ret = this.vipExerciseWhiteList.contains(distribution);
        QGLog.logDebug("EngineConfigManager", "isInVipExerciseWl type =" + distribution + ", ret=" + ret);
        return ret;
    }

    private void parseScOriginBlackList(JSONArray origins) {
        if (origins == null) {
            return;
        }
        for (int i = 0; i < origins.length(); i++) {
            String origin = origins.optString(i, "");
            if (!TextUtils.isEmpty(origin)) {
                this.scOriginBlackList.add(origin);
            }
        }
        QGLog.logDebug("EngineConfigManager", "parseScOriginBl:" + this.scOriginBlackList);
    }

    /**
     * Exact string match, with no wildcard.
     */
    public boolean isInScOriginBlackList(String origin) {
        boolean ret = this.scOriginBlackList.contains(origin);
        QGLog.logDebug("EngineConfigManager", "isInVipExerciseWl type =" + origin + ", ret=" + ret);
        return ret;
    }

    /**
     * A missing section leaves OneTaskConfig unchanged.
     */
    private void parseOnetaskStrategy(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        OneTaskConfig.getInstance().updateConfig(jsonObject);
    }

    /**
     * Replaced by a new map, so a missing key leaves an empty map. Keys whose value is not an array
     * map to an empty set.
     */
    private void parseStatV3Strategy(JSONObject jsonObject) {
        HashMap<String, Set<String>> strategyMap = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                JSONArray array = jsonObject.optJSONArray(key);
                HashSet<String> pkgSet = new HashSet<>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        pkgSet.add(array.optString(i));
                    }
                }
                strategyMap.put(key, pkgSet);
            }
        }
        // Built fully in a local map and then published in one volatile write, so readers never
        // see a half-filled map.
        this.statV3StrategyMap = strategyMap;
        QGLog.logDebug("EngineConfigManager", "parseStatV3Strategy: " + jsonObject);
    }

    /**
     * Triggers the lazy parse and returns the live map reference. A later server parse swaps in a
     * new map instead of changing this one.
     */
    public HashMap<String, Set<String>> getStatV3Strategy() {
        if (!this.dynamicConfigParsed) {
            parseDynamicConfig();
            this.dynamicConfigParsed = true;
        }
        return this.statV3StrategyMap;
    }

    /**
     * Returns null when the key is absent.
     */
    public String getVipEntryJumpLink(String key) {
        return this.vipEntryJumpLinks.get(key);
    }

    /**
     * A missing section leaves AntiAddictionSettings unchanged.
     */
    private void parseAshStrategy(JSONObject jsonObject, boolean isServer) {
        if (jsonObject == null) {
            return;
        }
        AntiAddictionSettings.parseConfig(jsonObject);
    }
}
