/*
 * Routes named commands from a mini-game's script side to native actions and replies through the
 * supplied JsCallback with an integer code and a message. handleCommand switches on the event
 * string. Shortcut, navigation, scene-report, load-stat and feature-test commands go to private
 * helpers, while update and cloud-storage commands are handled inline. The cloud-storage commands
 * parse JSON string arrays from params, require a logged-in account with a non-empty account id,
 * and hand the game package to GameUserCloudManager. Codes used here include 0 for success, -1000
 * for permission denied, -1001 for an unknown command or a missing parameter, and -2 or -999 for
 * thrown errors.
 */
package app.instant;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.heytap.cdo.jits.domain.dto.cloudStorage.OptionKVDataDto;
import com.nearme.instant.quickgame.CommandService;
import com.nearme.instant.quickgame.GameActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小游戏公共的命令处理器
 */
public class CommonProcessor implements CommandHandler {
    private static final String TAG = "CommonProcessor";



    /**
     * Returned with code -1 by the get, set and remove cloud-storage commands when no account is
     * logged in or the account id is empty.
     */
    private static String loginRequiredMessage = " has no login!";

    @Override
    public void handleCommand(final GameActivity activity, String event, JSONObject params,
                              final JsCallback callback) {
        Logger2.logDebug(TAG, "onCall; " + event);
        // A String switch compares with equals, so a null event throws NullPointerException before
        // any branch runs; an unmatched name falls to default and answers -1001.
        switch (event) {
            case "install_shortcut": {
                installShortcut(activity, params, callback);
                break;
            }
            case "has_shortcut_installed": {
                hasShortcutInstalled(activity, params, callback);
                break;
            }
            case "navigate_to_minigame": {
                navigateToMiniGame(activity, params, callback);
                break;
            }
            case "checkForRpkUpdate": {
                LogUtil2.warn(TAG, "checkForRpkUpdate" + "  pkg = " + activity.gamePackage + ", vid = " + activity.gameVid);
                // gameVid must parse as a long, and this branch has no try, so a null or
                // non-numeric value throws NumberFormatException out of handleCommand. The answer
                // comes later from the transaction: onResult replies 1 with the remote info
                // available, and onReady replies 0.
                TransactionRunner.startTransaction(new AppInfoTransaction(activity.gamePackage,
                    Long.parseLong(activity.gameVid)).setCallback(new TaskLauncher.Callback2() {
                    @Override
                    public void onResult(RemoteAppInfo appInfo) {
                        LogUtil2.warn(TAG, "on Insert Or Update Info Success.");
                        if (callback != null) {
                            callback.respond(1, "game rpk update.");
                        }
                    }

                    @Override
                    public void onReady() {
                        LogUtil2.warn(TAG, "on Insert Or Update Info Fail.");
                        if (callback != null) {
                            callback.respond(0, "no game rpk update.");
                        }
                    }
                }));
                break;
            }
            case "applyRpkUpdate": {
                try {
                    // The FORCE_UPDATE extra is put on the intent before restartGame is called, so
                    // the flag is already present when the restart runs; this branch sends no
                    // response to the callback, whether it succeeds or fails.
                    activity.getIntent().putExtra("FORCE_UPDATE", true);
                    CommandService.restartGame(activity);
                    LogUtil2.warn(TAG, "cp apply rpk update.");
                } catch (Exception e) {
                    LogUtil2.error(TAG, "cp apply rpk update." + " e = " + e.toString());
                }
                break;
            }
            case "getUserCloudStorage": {
                String ketListJson;
                try {
                    // keyList is a JSON array string such as ["score","level"]; if the key is
                    // absent, getString throws JSONException and the catch answers -2 with the
                    // exception text.
                    ketListJson = params.getString("keyList");
                    Logger2.logDebug("GameUserCloudManager", "getUserCloudStorage keylistJson =  " + ketListJson);
                    String rpk = activity.gamePackage;
                    List<String> keyList = JSON.parseArray(ketListJson, String.class);
                    boolean isLogin =  AccountStats.getInstance().isLogin();
                    String gcAccountId = AccountStats.getInstance().getAccountId();
                    // Login is checked only after parsing, so malformed keyList input answers -2
                    // even when no user is logged in.
                    if (!isLogin || TextUtils.isEmpty(gcAccountId)) {
                        callback.respond(-1, loginRequiredMessage);
                    } else {
                        GameUserCloudManager.getInstance(activity).getUserCloudStorage(gcAccountId, rpk, keyList, callback);
                    }
                } catch (Exception e) {
                    callback.respond(-2, e.toString());
                    Logger2.logError(TAG, "getUserCloudStorage e =  " + e.toString());
                }

                break;
            }
            case "setUserCloudStorage": {
                try {

                    // KVDataList is a JSON array whose elements are read as strings and each
                    // parsed again as a JSON object; every key of every object becomes one
                    // OptionKVDataDto, so an element whose text is {"a":"1","b":"2"} yields two
                    // entries, a=1 and b=2.
                    String ketdataListjson = params.getString("KVDataList");
                    Logger2.logDebug("GameUserCloudManager", "setUserCloudStorage ketdatalistjson =  " + ketdataListjson);
                    String rpk = activity.gamePackage;

                    List<String> jsonKeyData = JSON.parseArray(ketdataListjson, String.class);
                    List<OptionKVDataDto> optionKVDataList = new ArrayList<>();
                    for (String str : jsonKeyData) {
                        // An element that is not valid JSON object text throws JSONException here,
                        // and the whole request answers -2 before any data is sent.
                        JSONObject json = new JSONObject(str);
                        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                            OptionKVDataDto optionKVDataDto = new OptionKVDataDto();
                            String key = it.next();
                            String value = json.getString(key);
                            optionKVDataDto.setKey(key);
                            optionKVDataDto.setValue(value);
                            optionKVDataList.add(optionKVDataDto);
                            Logger2.logDebug("GameUserCloudManager", key + "-" + value + ", optionKVDataDto = " + optionKVDataDto);
                        }
                    }
                    boolean isLogin = AccountStats.getInstance().isLogin();
                    String gcAccountId = AccountStats.getInstance().getAccountId();
                    if (!isLogin || TextUtils.isEmpty(gcAccountId)) {
                        callback.respond(-1, loginRequiredMessage);
                    } else {
                        // The app id comes from TaskManager's entry for this game package; if
                        // getItem returns null, the dereference throws and the catch answers -2.
                        RemoteAppInfo remoteAppInfo = TaskManager.getInstance().getItem(activity.gamePackage);
                        String appId = String.valueOf(remoteAppInfo.getAppId());
                        GameUserCloudManager.getInstance(activity).setUserCloudStorage(gcAccountId, appId, rpk, optionKVDataList, callback);
                    }
                } catch (Exception e) {
                    callback.respond(-2, e.toString());
                    Logger2.logError(TAG, "setUserCloudStorage e =  " + e.toString());
                }
                break;
            }
            case "removeUserCloudStorage": {
                String ketListJson;
                try {
                    // Same steps as getUserCloudStorage: parse keyList, check login, then pass the
                    // account id, game package and keys to the manager for removal.
                    ketListJson = params.getString("keyList");
                    Logger2.logDebug(TAG, "removeUserCloudStorage keylistJson =  " + ketListJson);
                    String rpk = activity.gamePackage;
                    List<String> keyList = JSON.parseArray(ketListJson, String.class);
                    boolean isLogin = AccountStats.getInstance().isLogin();
                    String gcAccountId = AccountStats.getInstance().getAccountId();
                    if (!isLogin || TextUtils.isEmpty(gcAccountId)) {
                        callback.respond(-1, loginRequiredMessage);
                    } else {
                        GameUserCloudManager.getInstance(activity).removeUserCloudStorage(gcAccountId, rpk, keyList, callback);
                    }
                } catch (Exception e) {
                    callback.respond(-2, e.toString());
                    Logger2.logError(TAG, "removeUserCloudStorage e =  " + e.toString());
                }

                break;
            }
            case "report_cp_scene": {
                reportGameScene(activity, params, callback);
                break;
            }
            case "stat_cp_game_load": {
                statGameLoad(activity, params, callback);
                break;
            }
            case "cp_function_test": {
                cpFunctionTest(activity, params, callback);
                break;
            }
            default: {
                callback.respond(-1001, "method not found");
                break;
            }
        }
    }

    private void installShortcut(final GameActivity activity, JSONObject params, final JsCallback callback) {
        // pkg is null whenever gameInfo is null, even if gamePackage is set, which sends the call
        // into the empty-package rejection.
        final String pkg = activity.gameInfo != null ? activity.gamePackage : null;
        Logger2.logDebug("shortcuts", "install_shortcut; pkg=" + pkg);
        // 点击创建快捷方式
        GameStatisticsManager.getInstance().reportShortcutCreate(pkg, 1);

        // The click statistic is reported before any validation, so every install_shortcut call
        // records a create event, including the rejected ones. A missing package answers -1001
        // with result -4, and the isFromLianYun scene answers -1002 with result -5.
        if (TextUtils.isEmpty(pkg)) {
            callback.respond(-1001, "pkg is null");
            // pkg 快捷方式创建失败，pkg为空
            GameStatisticsManager.getInstance().reportShortcutResult(pkg, 1, -4);
            return;
        }

        if (EngineConfigManager.getInstance().isFromLianYun()) {
            Logger2.logDebug("shortcuts", "install_shortcut; scene error");
            callback.respond(-1002, "not allow in this scene");
            // 当前场景禁止创建快捷方式
            GameStatisticsManager.getInstance().reportShortcutResult(pkg, 1, -5);
            return;
        }

        // Registers a finish handler on the activity that decides the outcome by checking whether
        // the shortcut now exists: 0 and result 0 if it does, -3 and result -3 otherwise. It then
        // clears itself from the activity.
        activity.setShortcutCallback(new com.nearme.instant.quickgame.game.Callback2() {
            @Override
            public void onFinish() {
                // 快捷方式创建结果通知
                if (ShortcutUtil2.isGameShortcutInstalled(activity, pkg, "")) {
                    // 创建快捷方式成功
                    Logger2.logWarn("shortcuts", "pkg " + " " + pkg + " 创建快捷成功");
                    callback.respond(0, " install shortcut success");
                    GameStatisticsManager.getInstance().reportShortcutResult(pkg, 1, 0);
                } else {
                    // pkg 创建快捷方式失败，用户取消
                    Logger2.logWarn("shortcuts", "pkg " + " " + pkg + " 取消创建快捷");
                    callback.respond(-3, " install shortcut failed");
                    GameStatisticsManager.getInstance().reportShortcutResult(pkg, 1, -3);
                }
                activity.setShortcutCallback(null);
            }
        });


        // The creation result callback also clears the finish handler and forwards the creation
        // code and message unchanged, so the request can be answered from either path.
        ShortcutUtil2.createQuickGameShortcut(activity, new CommonCallback() {
            @Override
            public void onResult(int i, String msg) {
                activity.setShortcutCallback(null);
                callback.respond(i, msg);
            }
        });



    }

    private void navigateToMiniGame(GameActivity activity, JSONObject params, final JsCallback callback) {
        String sourcePkg = activity.gamePackage;

        // The source game must be in the navigation white list and also absent from the black
        // list; failing either check answers -1000.
        if (!EngineConfigManager.getInstance().isInNavigateGameWhiteList(sourcePkg)) {
            Logger2.logDebug(TAG, "navigate_to_minigame; pkg not in white list:" + sourcePkg);
            callback.respond(-1000, "Permission Denied");
            return;
        }

        if (EngineConfigManager.getInstance().isInNavigateGameBlackList(sourcePkg)) {
            Logger2.logDebug(TAG, "navigate_to_minigame; pkg in blacklist:" + sourcePkg);
            callback.respond(-1000, "Permission Denied");
            return;
        }

        // A missing pkgName becomes an empty string rather than null and is passed to JumpUtil as
        // is.
        String targetPkg = params.optString("pkgName", "");

        try {

            // The stored game data has the shape {"query": path, "referrerInfo": {"package":
            // source, "extraData": extra}}; when path or extraData is absent, optJSONObject gives
            // null and JSONObject.put with a null value leaves that key out.
            JSONObject dataJson = new JSONObject();


            // 目标游戏传递过来看运营位跳转路径
            JSONObject pathJson = params.optJSONObject("path");

            //referrerInfo 里面包含 package 和 extraData
            //package  source game package;
            //extraData;

            JSONObject referrerInfo = new JSONObject();
            referrerInfo.put("package", sourcePkg);
            referrerInfo.put("extraData", params.optJSONObject("extraData"));

            dataJson.put("query", pathJson);
            dataJson.put("referrerInfo", referrerInfo);
            // The game data is stored before the jump is requested, so it is already in place when
            // jumpWithNaviPath runs; the jump's own code and data are relayed to the script
            // unchanged.
            JumpUtil.setGameData(dataJson.toString());
            JumpUtil.jumpWithNaviPath(activity, targetPkg, "1", pathJson, new CommonCallback() {
                @Override
                public void onResult(int code, String data) {
                    callback.respond(code, data);
                }
            });

        } catch (Throwable e) {
            // Any error while building the payload or starting the jump is only printed, and the
            // callback receives no response.
            e.printStackTrace();
        }


    }

    private void hasShortcutInstalled(GameActivity activity, JSONObject params, final JsCallback callback) {
        String pkg = activity.gamePackage;
        boolean isInstalled = ShortcutUtil2.isGameShortcutInstalled(activity, pkg, "");
        // Always answers code 0; the installed state is carried as the text "true" or "false", not
        // as a boolean.
        callback.respond(0, isInstalled ?  "true" : "false");
    }

    private void reportGameScene(GameActivity activity, JSONObject params, JsCallback callback) {
        // "-1" is the default when the key is missing, so a game_scene that is absent or literally
        // "-1" is rejected with -1001.
        String value = params.optString("game_scene", "-1");
        if ("-1".equals(value)) {
            callback.respond(-1001, "param game_scene not found.");
            return;
        }
        GameStatisticsManager.getInstance().reportCpSceneLoad(activity.gamePackage, value);
        if (callback != null) {
            callback.respond(0, "game scene success");
        }
        // In dev mode the reported scene value is also shown in a short toast.
        if (DevInfoOverlay.devMode) {
            ToastUtil.showShortToast(activity.getApplicationContext(), "reportMonitor:" + value);
        }
    }

    private void statGameLoad(GameActivity activity, JSONObject params, JsCallback callback) {
        try {
            // A missing method key makes getString throw, which the catch answers with -999; an
            // empty string takes the explicit -999 branch instead.
            String value = params.getString("method");
            if (TextUtils.isEmpty(value)) {
                if (callback != null) {
                    callback.respond(-999, "method is null");
                }
                Logger2.logError(TAG, "stat cp game load method null! ");
                return;
            }
            Logger2.logDebug(TAG, "stat cp game load method value =" + value);
            // Each known method reports its matching statistic for this game package and answers
            // 0; any other name answers -999 naming the unsupported method.
            switch (value) {
                case "load_res_begin":
                    GameStatisticsManager.getInstance().reportAssetsBegin(activity.gamePackage);
                    if (callback != null) {
                        callback.respond(0, "load_res_begin calls success");
                    }
                    break;
                case "load_res_complete":
                    GameStatisticsManager.getInstance().reportAssetsComplete(activity.gamePackage);
                    if (callback != null) {
                        callback.respond(0, "load_res_complete calls success");
                    }
                    break;
                case "begin_click_btn":
                    GameStatisticsManager.getInstance().reportIconClick(activity.gamePackage);
                    if (callback != null) {
                        callback.respond(0, "begin_click_btn calls success");
                    }
                    break;
                default:
                    if (callback != null) {
                        callback.respond(-999, "当前方法" + value + " 不支持");
                    }
                    break;
            }

        } catch (Exception e) {
            Logger2.logError(TAG, "stat cp game load method value exception = " + e.toString());
            if (callback != null) {
                callback.respond(-999, e.toString());
            }
        }
    }


    /**
     * 小游戏功能点验收方法
     */
    private void cpFunctionTest(GameActivity activity, JSONObject params, JsCallback callback) {
        // pkg is null when gameInfo is null and is passed to the whitelist check in that state.
        String pkg = activity.gameInfo != null ? activity.gamePackage : null;

        try {
            // 请求参数为一个  method
            String method = params.getString("method");

            if (TextUtils.isEmpty(method)) {
                if (callback != null) {
                    callback.respond(-1003, "当前测试功能接口不支持");
                }
                Logger2.logDebug(TAG, "cp_function_test; " + " pkg=" + pkg + " 未传入测试的方法名");
                return;
            }

            Logger2.logDebug(TAG, "cp_function_test; " + " method=" + method);

            // Dispatch happens in two steps: the name is first mapped to an int, then the int
            // selects the test. Only "screenRecord" maps to 0; every other name keeps -1 and
            // answers -1003.
            int methodValue = -1;

            //这里可以扩展其他的测试功能点逻辑
            switch (method) {
                //录屏
                case "screenRecord":
                    methodValue = 0;
                    break;
                default:
                    break;
            }

            switch (methodValue) {
                case 0:
                    checkScreenRecordPermission(method, pkg, callback);
                    break;
                default:
                    if (callback != null) {
                        callback.respond(-1003, "当前测试功能接口不支持");
                    }
                    break;
            }
        } catch (JSONException e) {
            /*
             * -999 系统错误
             * -1001方法错误
             * -1000无权限
             * -1003 功能点不支持
             */
            if (callback != null) {
                // A missing method parameter reaches this catch through getString and answers
                // -999.
                callback.respond(-999, "传入json参数解析错误");
            }
            return;
        }
    }


    /**
     * 录屏功能
     */
    private void checkScreenRecordPermission(String method, String pkg, final JsCallback callback) {
        // Support depends only on EngineConfigManager's test-method whitelist for this method and
        // package pair: 0 if listed, -1000 otherwise.
        if (EngineConfigManager.getInstance().isInTestMethodWhiteList(method, pkg)) {
            callback.respond(0, "当前测试功能接口支持");
            return;
        }

        Logger2.logError(TAG, "performScreenRecordTest" + "; pkg in blacklist:" + pkg);
        callback.respond(-1000, "Permission Denied");
    }
}
