/*
 * Decides whether a game's add-to-home-screen shortcut prompt applies, and tracks how each prompt
 * turned out. queryShortcutStrategy runs on a background thread, sends the cached strategy's id,
 * version and config id through AddShortcutRequest, and gives the caller the server's new
 * strategy, the cached one or null, saving or deleting the cache in the "game_sc_strategy"
 * preferences to match. isStrategySupported and matchesChannel check a strategy against the
 * current session id and launch parameters. requestInstallShortcut adds the package to a pending
 * list under "sc_report_key"; the install broadcast later clears it after reporting success, and
 * isShortcutInstalled reports success or fail for any entry still pending and clears it.
 */
package app.instant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.heytap.cdo.jits.domain.dto.base.Response;
import com.heytap.instant.game.web.proto.common.ResponseCode;
import com.heytap.instant.game.web.proto.shortcut.AddShortcutRsp;
import com.heytap.instant.game.web.proto.shortcut.LimitStrategyRsp;
import com.heytap.instant.game.web.proto.shortcut.PopupStrategyRsp;
import com.nearme.common.util.ListUtils;
import com.nearme.play.sdk.InstantGameSdk;
import com.nearme.play.sdk.utils.SharedPreferencesUtil;
import com.nearme.play.sdk.utils.ThreadUtil;
import com.nearme.transaction.RequestCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ShortcutHelper2 {
    /**
     * Receives the resolved strategy. Null means no strategy applies (non-200 status, null
     * response, or code 5003); otherwise it is the new or the cached strategy, and the cached one
     * may itself be null.
     */
    public interface StrategyCallback {
        void onGetStrategy(ShortcutStrategy shortcutStrategy);
    }

    
    /**
     * A missing engine helper or an empty session id counts as supported. Otherwise the answer is
     * true unless EngineConfigManager's isInScOriginBlackList returns true for the session id.
     */
    public static boolean isStrategySupported() {
        boolean supported = false;
        StatsStore engineHelper = InstantGameSdk.getEngineHelper();
        if (engineHelper == null) {
            QGLog.logError("XGame_Shortcut_TAG", "check Support Shortcut Strategy error, game helper is null");
            return true;
        }
        String sessionId = engineHelper.getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            QGLog.logError("XGame_Shortcut_TAG", "check Support Shortcut Strategy origin is null");
            return true;
        }
        if (!EngineConfigManager.getInstance().isInScOriginBlackList(sessionId)) {
            supported = true;
        }
        QGLog.logWarn("XGame_Shortcut_TAG", "check Support Shortcut strategy origin = " + sessionId + ", support = " + supported);
        return supported;
    }

    
    /**
     * Checks run in this order: a null strategy matches; a null or empty channel list misses;
     * "1111" (logged as ALL) matches; a missing engine helper matches. After that the session id,
     * the "2222" ad check and the "3333" hall check are tried. Last, "16" or "9149" match only
     * through the launch extra; everything else misses.
     */
    public static boolean matchesChannel(ShortcutStrategy shortcutStrategy) {
        if (shortcutStrategy == null) {
            QGLog.logError("XGame_Shortcut_TAG", "check Shortcut Strategy channel error, strategy is null");
            return true;
        } else if (ListUtils.isNullOrEmpty(shortcutStrategy.channelList)) {
            QGLog.logWarn("XGame_Shortcut_TAG", "check Shortcut Strategy channelList is null or empty");
            return false;
        } else {
            QGLog.logWarn("XGame_Shortcut_TAG", "check Shortcut Strategy channelList = " + shortcutStrategy.channelList);
            // "1111" matches any launch without looking at the session or the launch parameters.
            if (shortcutStrategy.channelList.contains("1111")) {
                QGLog.logWarn("XGame_Shortcut_TAG", "hit channel: ALL");
            } else {
                StatsStore engineHelper = InstantGameSdk.getEngineHelper();
                if (engineHelper != null) {
                    String sessionId = engineHelper.getSessionId();
                    String tag = "XGame_Shortcut_TAG";
                    // Compares the session id as a string; this works because
                    // queryShortcutStrategy stores channel ids as strings.
                    if (!TextUtils.isEmpty(sessionId) && shortcutStrategy.channelList.contains(sessionId)) {
                        QGLog.logWarn(tag, "hit channel: " + sessionId);
                    } else if (shortcutStrategy.channelList.contains("2222") && LaunchParamUtils.hasAdParam(engineHelper)) {
                        QGLog.logWarn(tag, "hit channel: AD");
                    } else if (shortcutStrategy.channelList.contains("3333") && LaunchParamUtils.isFromInstantHall(engineHelper)) {
                        QGLog.logWarn(tag, "hit channel: RPK");
                    } else {
                        // These two ids match only when the launch extra parses as JSON and its
                        // E_source_pre_p field equals the one package name checked below. An empty
                        // extra, a missing field or malformed JSON all fall through to the miss
                        // below; malformed JSON is only logged.
                        if (shortcutStrategy.channelList.contains("16") || shortcutStrategy.channelList.contains("9149")) {
                            QGLog.logWarn(tag, "had assistantscreen channel");
                            String launchFromExtra = LaunchParamUtils.getLaunchFromExtra(engineHelper);
                            if (!TextUtils.isEmpty(launchFromExtra)) {
                                QGLog.logWarn(tag, "check Shortcut Strategy channel extraLaunchFrom: " + launchFromExtra);
                                try {
                                    JSONObject launchExtra = new JSONObject(launchFromExtra);
                                    if (launchExtra.has("E_source_pre_p") && TextUtils.equals(launchExtra.getString("E_source_pre_p"), "com.coloros.assistantscreen")) {
                                        QGLog.logWarn(tag, "hit channel: assistantscreen");
                                        return true;
                                    }
                                } catch (Exception e) {
                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append("check Shortcut Strategy channel extraLaunchFrom error: ");
                                    stringBuilder.append(e.toString());
                                    QGLog.logError(tag, stringBuilder.toString());
                                }
                            }
                        }
                        QGLog.logWarn(tag, "check Shortcut Strategy channel miss");
                        return false;
                    }
                } else {
                    // A null helper is logged, then falls through to the return of true below, so
                    // the strategy still counts as matching.
                    QGLog.logError("XGame_Shortcut_TAG", "check Shortcut Strategy channel error, game helper is null");
                }
            }
            // Reached by the ALL, session, AD and RPK hits, and by a missing engine helper.
            return true;
        }
    }

    
    /**
     * The whole flow, the cache read included, runs on ThreadUtil's background thread, so the
     * callback is never invoked before this method returns.
     */
    public static void queryShortcutStrategy(final Context context, final String pkgName, final StrategyCallback strategyCallback) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // pkg_<pkgName> holds the id of the strategy last saved for the package. When it
                // is absent, the 0L default makes the lookup try id_0 and then the shared
                // common_key entry.
                long strategyId = SharedPreferencesUtil.getLong2(context, "game_sc_strategy", "pkg_" + pkgName, 0L);
                ShortcutStrategy shortcutStrategy = ShortcutHelper2.loadStrategyFromCache(context, strategyId);
                // With nothing cached, version and config id are sent as 0. When something is
                // cached, they are sent so that a 5007 reply (logged as no update) can return the
                // cached strategy unchanged.
                int cachedVersion = 0;
                long cachedConfigId = 0;
                if (shortcutStrategy != null) {
                    cachedConfigId = shortcutStrategy.configId;
                    cachedVersion = shortcutStrategy.version;
                }
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("queryShortcutStrategy, param = ");
                stringBuilder.append(pkgName);
                stringBuilder.append("-");
                stringBuilder.append(strategyId);
                stringBuilder.append("-");
                stringBuilder.append(cachedVersion);
                stringBuilder.append("-");
                stringBuilder.append(cachedConfigId);
                Log.w("XGame_Shortcut_TAG", stringBuilder.toString());
                AddShortcutRequest addShortcutRequest = new AddShortcutRequest(pkgName, strategyId, cachedVersion, cachedConfigId);
                // The type is not in the request body. It is kept on the request so the 5003
                // branch can choose which cache keys to delete; with no cache it is 0, and
                // deleteStrategyCache then removes nothing.
                addShortcutRequest.setStrategyType(shortcutStrategy != null ? shortcutStrategy.strategyType : 0);
                addShortcutRequest.request(new RequestCallback<Response<AddShortcutRsp>>() {
                    @Override
                    public void onTransactionSuccess(int type, int id, int statusCode, Response<AddShortcutRsp> response) {
                        try {
                            StringBuilder stringBuilder;
                            // A non-200 status or a null response yields null, not the cached
                            // strategy. Transport failures, unknown codes and exceptions, by
                            // contrast, fall back to the cache.
                            if (statusCode != 200) {
                                QGLog.logError("XGame_Shortcut_TAG", "query shortcut config: request code is not 200");
                                strategyCallback.onGetStrategy(null);
                                return;
                            } else if (response == null) {
                                QGLog.logError("XGame_Shortcut_TAG", "query shortcut config: response is null");
                                strategyCallback.onGetStrategy(null);
                                return;
                            } else {
                                String code = response.getCode();
                                StringBuilder codeMessage = new StringBuilder();
                                codeMessage.append("query shortcut config: code = ");
                                codeMessage.append(code);
                                Log.w("XGame_Shortcut_TAG", codeMessage.toString());
                                // A success code with data builds a fresh strategy. A success code
                                // without data returns the cached one and leaves the cache
                                // untouched.
                                if (ResponseCode.SUCCESS.getCode().equals(code)) {
                                    AddShortcutRsp addShortcutRsp = response.getData();
                                    if (addShortcutRsp == null) {
                                        QGLog.logError("XGame_Shortcut_TAG", "query shortcut config: response data is null");
                                        strategyCallback.onGetStrategy(shortcutStrategy);
                                        return;
                                    }
                                    StringBuilder dataMessage = new StringBuilder();
                                    dataMessage.append("query shortcut strategy: onTransactionSuccess; ");
                                    dataMessage.append(addShortcutRsp.toString());
                                    Log.w("XGame_Shortcut_TAG", dataMessage.toString());
                                    ShortcutStrategy newStrategy = new ShortcutStrategy();
                                    newStrategy.pkgName = addShortcutRsp.getPkgName();
                                    newStrategy.strategyId = addShortcutRsp.getStrategyId();
                                    newStrategy.version = addShortcutRsp.getVersion();
                                    // The boxed config id may be null; in that case configId keeps
                                    // its default of 0.
                                    Long configId = addShortcutRsp.getConfigId();
                                    if (configId != null) {
                                        newStrategy.configId = configId.longValue();
                                    }
                                    newStrategy.strategyType = addShortcutRsp.getStrategyType();
                                    // The popup and limit blocks are optional; a missing block
                                    // leaves its fields at 0.
                                    PopupStrategyRsp popupStrategyRsp = addShortcutRsp.getPopupStrategyRsp();
                                    if (popupStrategyRsp != null) {
                                        newStrategy.singlePlayTime = popupStrategyRsp.getSinglePlayTime();
                                        newStrategy.singleGameAddupTime = popupStrategyRsp.getSingleGameAddupTime();
                                        newStrategy.popupOpportunity = popupStrategyRsp.getPopupOpportunity();
                                    }
                                    LimitStrategyRsp limitStrategyRsp = addShortcutRsp.getLimitStrategyRsp();
                                    if (limitStrategyRsp != null) {
                                        newStrategy.lowerTime = limitStrategyRsp.getLowerTime();
                                        newStrategy.intervalTime = limitStrategyRsp.getIntervalTime();
                                        newStrategy.popupFrequency = limitStrategyRsp.getPopupFrequency();
                                    }
                                    // Integer ids become strings so matchesChannel can compare
                                    // them with the session id. A null list leaves channelList
                                    // null, which matchesChannel treats as a miss.
                                    List<Integer> channelList = addShortcutRsp.getChannelList();
                                    if (channelList != null) {
                                        newStrategy.channelList = new ArrayList<>();
                                        for (Integer channel : channelList) {
                                            newStrategy.channelList.add(channel.toString());
                                        }
                                    }
                                    // The caller receives the strategy before it is saved. The
                                    // save keys the entry by the response's id and type, not the
                                    // ones that were sent, and repoints pkg_<pkgName> at the new
                                    // id.
                                    strategyCallback.onGetStrategy(newStrategy);
                                    ShortcutHelper2.saveStrategyToCache(context, newStrategy.strategyId, pkgName, newStrategy, newStrategy.strategyType);
                                } else if ("5007".equals(code)) {
                                    // Server reports no change, so the cached strategy is reused
                                    // as is.
                                    Log.w("XGame_Shortcut_TAG", "queryShortcutStrategy, svr no update.");
                                    strategyCallback.onGetStrategy(shortcutStrategy);
                                } else if ("5003".equals(code)) {
                                    strategyCallback.onGetStrategy(null);
                                    // The keys deleted come from the request, that is, from the
                                    // cached strategy, not from the response. For example, a
                                    // cached type 1 with id 42 removes id_42 and pkg_<pkgName>; a
                                    // cached type 2 removes only common_key.
                                    ShortcutHelper2.deleteStrategyCache(context, addShortcutRequest.getPkgName(), addShortcutRequest.getStrategyID(), addShortcutRequest.getStrategyType());
                                } else {
                                    stringBuilder = new StringBuilder();
                                    stringBuilder.append("response code is not success, current is ");
                                    stringBuilder.append(response.getCode());
                                    stringBuilder.append(" , msg is ");
                                    stringBuilder.append(response.getMsg());
                                    QGLog.logError("XGame_Shortcut_TAG", stringBuilder.toString());
                                    // Any other code keeps the cached strategy, so a server error
                                    // never erases a working configuration.
                                    strategyCallback.onGetStrategy(shortcutStrategy);
                                }
                            }
                        } catch (Exception e) {
                            StringBuilder errorMessage = new StringBuilder();
                            errorMessage.append("onTransactionSuccess e = ");
                            errorMessage.append(e.toString());
                            QGLog.logError("XGame_Shortcut_TAG", errorMessage.toString());
                            // Any exception thrown while reading the response, the caller's
                            // callback or the save included, ends with the cached strategy being
                            // passed to the callback.
                            strategyCallback.onGetStrategy(shortcutStrategy);
                        }
                    }

                    @Override
                    public void onTransactionFailed(int type, int id, int statusCode, Object obj) {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("query shortcut config: FrameDataUpdateRequest; onTransactionFailed; ");
                        stringBuilder.append(obj == null ? "" : obj.toString());
                        QGLog.logError("XGame_Shortcut_TAG", stringBuilder.toString());
                        // A transport failure also falls back to the cached strategy, which may be
                        // null.
                        strategyCallback.onGetStrategy(shortcutStrategy);
                    }
                });
            }
        });
    }

    
    public static boolean isShortcutInstalled(Context context, String pkgName) {
        StatsStore engineHelper = InstantGameSdk.getEngineHelper();
        if (engineHelper == null) {
            QGLog.logError("XGame_Shortcut_TAG", " has installed short cut error, game helper is null.");
            return false;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("query has installed shortcut, pkg = ");
        stringBuilder.append(pkgName);
        QGLog.logDebug("XGame_Shortcut_TAG", stringBuilder.toString());
        // The result comes straight from the engine helper's contains check. With no helper the
        // method returns false before it reaches any pending-report handling.
        boolean installed = engineHelper.contains(pkgName);
        StringBuilder resultMessage = new StringBuilder();
        resultMessage.append(" pkg = ");
        resultMessage.append(pkgName);
        resultMessage.append(", isInstalled = ");
        resultMessage.append(installed);
        QGLog.logDebug("XGame_Shortcut_TAG", resultMessage.toString());
        // Both outcomes are passed on, so a pending exposure is reported as success or fail on its
        // first check after the prompt.
        fixShortcutReport(context, pkgName, installed);
        return installed;
    }

    
    public static void requestInstallShortcut(final Context context, final String pkgName) {
        StatsStore engineHelper = InstantGameSdk.getEngineHelper();
        if (engineHelper == null) {
            QGLog.logError("XGame_Shortcut_TAG", " req install short cut error, game helper is null.");
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("req install shortcut, pkg = ");
        stringBuilder.append(pkgName);
        QGLog.logDebug("XGame_Shortcut_TAG", stringBuilder.toString());
        // One-shot receiver: it sends the success result event, removes the package from the
        // pending list, and unregisters itself in finally, through the same outer context that
        // registered it, even when handling throws.
        BroadcastReceiver installReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                try {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(" req install short cut success, ");
                    stringBuilder.append(intent.getStringExtra("appid"));
                    QGLog.logWarn("XGame_Shortcut_TAG", stringBuilder.toString());
                    EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001").addParam("mod_id", "40").addParam("page_id", "100").addParam("cont_type", "popup").addParam("cont_desc", "add_desktop").addParam("result", "success").send();
                    ShortcutHelper2.unmarkShortcutReported(receiverContext, pkgName);
                } catch (Exception e) {
                    QGLog.logError("XGame_Shortcut_TAG", " req install short cut on receive error.");
                } finally {
                    context.unregisterReceiver(this);
                }
            }
        };
        // Registered before flush, so the receiver is already in place when the helper call runs.
        // Below API 26 (O) it listens for the launcher's install-shortcut action; from 26 on it
        // listens for the SDK's own action.
        context.registerReceiver(installReceiver, new IntentFilter(Build.VERSION.SDK_INT < Build.VERSION_CODES.O ? "com.android.launcher.action.INSTALL_SHORTCUT" : "com.nearme.instant.action.install_shortcut"));
        engineHelper.flush();
        // The exposure event is sent before the package is marked pending. The mark runs on a
        // background thread, so its write may land after this method returns.
        EventTracker.getInstance().createEvent(context, "10_1001", "10_1001_001").addParam("mod_id", "40").addParam("page_id", "100").addParam("cont_type", "popup").addParam("cont_desc", "add_desktop").send();
        StringBuilder exposeMessage = new StringBuilder();
        exposeMessage.append("short cut expose = ");
        exposeMessage.append(pkgName);
        QGLog.logDebug("XGame_Shortcut_TAG", exposeMessage.toString());
        markShortcutReported(context, pkgName);
    }

    
    /**
     * For example, type 1, id 42 and package p store the JSON under id_42 and write pkg_p = 42;
     * type 2 with id 7 stores it under common_key and writes pkg_p = 7. Because the loader tries
     * id_ first, a type 1 entry wins over the shared one for that id.
     */
    private static void saveStrategyToCache(Context context, long strategyId, String pkgName, ShortcutStrategy shortcutStrategy, int strategyType) {
        String json = new Gson().toJson(shortcutStrategy);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("saveStrategyToCache: key = ");
        stringBuilder.append(strategyId);
        stringBuilder.append(" ,json = ");
        stringBuilder.append(shortcutStrategy);
        QGLog.logDebug("XGame_Shortcut_TAG", stringBuilder.toString());
        StringBuilder keyBuilder;
        if (strategyType == 1) {
            keyBuilder = new StringBuilder();
            keyBuilder.append("id_");
            keyBuilder.append(strategyId);
            keyBuilder.append("");
            SharedPreferencesUtil.applyString(context, "game_sc_strategy", keyBuilder.toString(), json);
        } else {
            keyBuilder = new StringBuilder();
            keyBuilder.append("");
            keyBuilder.append("common_key");
            keyBuilder.append("");
            SharedPreferencesUtil.applyString(context, "game_sc_strategy", keyBuilder.toString(), json);
        }
        keyBuilder = new StringBuilder();
        keyBuilder.append("");
        keyBuilder.append("pkg_");
        keyBuilder.append(pkgName);
        keyBuilder.append("");
        SharedPreferencesUtil.applyLong(context, "game_sc_strategy", keyBuilder.toString(), strategyId);
    }

    
    /**
     * Reads the JSON under id_<strategyId> and falls back to common_key when that is empty. A miss
     * on both keys, or JSON that fails to parse, gives null.
     */
    private static ShortcutStrategy loadStrategyFromCache(Context context, long strategyId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("get Strategy by key = ");
        stringBuilder.append(strategyId);
        QGLog.logDebug("XGame_Shortcut_TAG", stringBuilder.toString());
        String value = "";
        try {
            StringBuilder idKeyBuilder = new StringBuilder();
            idKeyBuilder.append("id_");
            idKeyBuilder.append(strategyId);
            idKeyBuilder.append("");
            String json = SharedPreferencesUtil.getString2(context, "game_sc_strategy", idKeyBuilder.toString(), value);
            if (TextUtils.isEmpty(json)) {
                StringBuilder commonKeyBuilder = new StringBuilder();
                commonKeyBuilder.append("");
                commonKeyBuilder.append("common_key");
                commonKeyBuilder.append("");
                json = SharedPreferencesUtil.getString2(context, "game_sc_strategy", commonKeyBuilder.toString(), value);
            }
            // Gson returns null for empty input, so a miss on both keys gives null here rather
            // than an exception.
            ShortcutStrategy shortcutStrategy = new Gson().fromJson(json, ShortcutStrategy.class);
            StringBuilder cacheMessage = new StringBuilder();
            cacheMessage.append("get Strategy from file cache. ");
            if (shortcutStrategy != null) {
                value = shortcutStrategy.toString();
            } else {
                value = "null";
            }
            cacheMessage.append(value);
            QGLog.logWarn("XGame_Shortcut_TAG", cacheMessage.toString());
            return shortcutStrategy;
        } catch (Exception e) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("get Strategy by key e = ");
            errorMessage.append(e.toString());
            QGLog.logError("XGame_Shortcut_TAG", errorMessage.toString());
            return null;
        }
    }

    
    /**
     * Type 1 removes the per-id entry and the package's id mapping; type 2 removes only the shared
     * common_key entry. Any other type removes nothing.
     */
    private static void deleteStrategyCache(Context context, String pkgName, long strategyId, int strategyType) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("delete Strategy pkg = ");
        stringBuilder.append(pkgName);
        stringBuilder.append(", id = ");
        stringBuilder.append(strategyId);
        stringBuilder.append(" ,type= ");
        stringBuilder.append(strategyType);
        QGLog.logDebug("XGame_Shortcut_TAG", stringBuilder.toString());
        StringBuilder keyBuilder;
        try {
            if (strategyType == 1) {
                keyBuilder = new StringBuilder();
                keyBuilder.append("id_");
                keyBuilder.append(strategyId);
                SharedPreferencesUtil.remove2(context, "game_sc_strategy", keyBuilder.toString());
                keyBuilder = new StringBuilder();
                keyBuilder.append("pkg_");
                keyBuilder.append(pkgName);
                SharedPreferencesUtil.remove2(context, "game_sc_strategy", keyBuilder.toString());
            } else if (strategyType == 2) {
                keyBuilder = new StringBuilder();
                keyBuilder.append("");
                keyBuilder.append("common_key");
                keyBuilder.append("");
                SharedPreferencesUtil.remove2(context, "game_sc_strategy", keyBuilder.toString());
            }
        } catch (Exception e) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append("delete Strategy by key e = ");
            errorMessage.append(e.toString());
            QGLog.logError("XGame_Shortcut_TAG", errorMessage.toString());
        }
    }

    
    // Packages whose shortcut exposure still awaits a result report are kept as a "#"-separated list.
    private static void markShortcutReported(final Context context, final String pkgName) {
        // Runs in the background; every read, change and write of the list happens inside this one
        // task.
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                List<String> packages;
                String reported = SharedPreferencesUtil.getString2(context, "game_sc_strategy", "sc_report_key", "");
                StringBuilder stringBuilder = new StringBuilder();
                // With nothing stored yet, the list becomes just "<pkgName>#".
                if (TextUtils.isEmpty(reported)) {
                    stringBuilder.append(pkgName);
                    stringBuilder.append("#");
                } else {
                    // split drops the empty string after the final "#", so "a#b#" gives [a, b].
                    // Adding c rewrites the value as "a#b#c#"; a package already in the list is
                    // not added again.
                    packages = new ArrayList<>(Arrays.asList(reported.split("#")));
                    if (!packages.contains(pkgName)) {
                        packages.add(pkgName);
                        QGLog.logDebug("XGame_Shortcut_TAG", "mark shortcut report flag.");
                    }
                    for (String item : packages) {
                        stringBuilder.append(item);
                        stringBuilder.append("#");
                    }
                }
                SharedPreferencesUtil.applyString(context, "game_sc_strategy", "sc_report_key", stringBuilder.toString());
                StringBuilder resultMessage = new StringBuilder();
                resultMessage.append("after mark shortcut report flag , ");
                resultMessage.append(stringBuilder.toString());
                QGLog.logDebug("XGame_Shortcut_TAG", resultMessage.toString());
            }
        });
    }

    
    /**
     * Called after the install broadcast so that fixShortcutReport cannot send a second result
     * event for the same exposure. An empty stored value is left untouched.
     */
    private static void unmarkShortcutReported(final Context context, final String pkgName) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    String reported = SharedPreferencesUtil.getString2(context, "game_sc_strategy", "sc_report_key", "");
                    StringBuilder stringBuilder;
                    if (TextUtils.isEmpty(reported)) {
                        QGLog.logDebug("XGame_Shortcut_TAG", "un mark shortcut report ret is null");
                    } else {
                        StringBuilder message;
                        List<String> packages = new ArrayList<>(Arrays.asList(reported.split("#")));
                        stringBuilder = new StringBuilder();
                        // For example, removing p from "a#p#b#" writes "a#b#"; removing the only
                        // entry writes an empty string. If the package is absent, the same list is
                        // written back.
                        if (packages.contains(pkgName)) {
                            packages.remove(pkgName);
                            QGLog.logDebug("XGame_Shortcut_TAG", "un mark shortcut report flag.");
                        } else {
                            message = new StringBuilder();
                            message.append("un mark shortcut report not contain ");
                            message.append(pkgName);
                            QGLog.logDebug("XGame_Shortcut_TAG", message.toString());
                        }
                        for (String item : packages) {
                            stringBuilder.append(item);
                            stringBuilder.append("#");
                        }
                        SharedPreferencesUtil.applyString(context, "game_sc_strategy", "sc_report_key", stringBuilder.toString());
                        message = new StringBuilder();
                        message.append("after un mark shortcut report flag , ret = ");
                        message.append(stringBuilder.toString());
                        QGLog.logDebug("XGame_Shortcut_TAG", message.toString());
                    }
                } catch (Exception e) {
                    StringBuilder errorMessage = new StringBuilder();
                    errorMessage.append("un mark shortcut report e = ");
                    errorMessage.append(e.toString());
                    QGLog.logError("XGame_Shortcut_TAG", errorMessage.toString());
                }
            }
        });
    }

    
    /**
     * Resolves a pending exposure found by isShortcutInstalled. If the package is in the list, a
     * result event is sent and the package removed; otherwise the list is written back unchanged.
     * With an empty stored value nothing is written.
     */
    private static void fixShortcutReport(final Context context, final String pkgName, final boolean installed) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                String reported = SharedPreferencesUtil.getString2(context, "game_sc_strategy", "sc_report_key", "");
                StringBuilder stringBuilder = new StringBuilder();
                StringBuilder message;
                if (!TextUtils.isEmpty(reported)) {
                    List<String> packages = new ArrayList<>(Arrays.asList(reported.split("#")));
                    if (packages.contains(pkgName)) {
                        // The result follows the installed flag, so an exposure whose install
                        // broadcast never arrived is reported as fail if the shortcut is still
                        // missing on the next check.
                        EventTracker.getInstance().createEvent(context, "10_1002", "10_1002_001").addParam("mod_id", "40").addParam("page_id", "100").addParam("cont_type", "popup").addParam("cont_desc", "add_desktop").addParam("result", installed ? "success" : "fail").send();
                        packages.remove(pkgName);
                        QGLog.logDebug("XGame_Shortcut_TAG", "do fix shortcut report");
                    } else {
                        message = new StringBuilder();
                        message.append("check Fix Shortcut Report not contain ");
                        message.append(pkgName);
                        QGLog.logDebug("XGame_Shortcut_TAG", message.toString());
                    }
                    for (String item : packages) {
                        stringBuilder.append(item);
                        stringBuilder.append("#");
                    }
                    SharedPreferencesUtil.applyString(context, "game_sc_strategy", "sc_report_key", stringBuilder.toString());
                    message = new StringBuilder();
                    message.append("after fix shortcut report  , ret = ");
                    message.append(stringBuilder.toString());
                    QGLog.logDebug("XGame_Shortcut_TAG", message.toString());
                    return;
                }
                QGLog.logDebug("XGame_Shortcut_TAG", "check Fix Shortcut Report ret is null");
            }
        });
    }
}
