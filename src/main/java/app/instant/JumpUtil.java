package app.instant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.heytap.cdo.jits.domain.dto.InstantStatusDto;
import com.nearme.instant.quickgame.GameActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.brivirel.runtime.ProviderManager;
import org.json.JSONObject;

/**
 * 跳转游戏
 */
public class JumpUtil {

    static {
        // Runs once when the class loads, so OapsRouter is initialised before jumpOaps first calls
        // support().
        OapsRouter.init("YOUR_APP_ID", "YOUR_APP_SECRET");
    }

    /**
     * Shared by all jumps: doJump copies the current value into every intent as user_game_data,
     * and it stays until setGameData replaces it.
     */
    private static String gameData = "";

    public static void setGameData(String gameData) {
        JumpUtil.gameData = gameData;
    }

    /**
     * Sends the url straight to doJump with no uri building and no extras, and names the current
     * game's package as the calling package.
     */
    public static boolean jumpDeepLink(GameActivity context, String url) {
        QGLog.logDebug("JumpUtil", "jumpDeepLink; " + url);
        return doJump(context, url, context.gamePackage, null);
    }

    /**
     * 通过oaps跳转
     */
    public static boolean jumpOaps(GameActivity context, String url) {
        QGLog.logDebug("JumpUtil", "jumpOaps; " + url);
        // Unsupported urls return false without building a request. For supported ones the
        // returned value does not depend on the response, which is only logged.
        if (OapsRouter.support(context, url)) {
            OapsRouter.newBuilder().context(context)
                    .url(url)
                    .callback(new OapsCallback() {
                        @Override
                        public void onResponse(OapsCallback.Response response) {
                            QGLog.logDebug("JumpUtil", "jumpOaps;  url=" + url + ", response=" + response);
                        }
                    })
                    .build()
                    .request();
            return true;
        }
        return false;
    }

    /**
     * Builds the jump uri for the target package from the given extras and starts it.
     */
    public static boolean jumpWithExtras(Activity context, String targetPkg, int appType, String refPkg, HashMap<String, Object> extras) {
        QGLog.logDebug("JumpUtil", "jump");
        if (TextUtils.isEmpty(targetPkg)) {
            QGLog.logError("JumpUtil", "jump; targetPkg is null");
            return false;
        }
        // Read from the activity's current intent and forwarded to buildJumpUri, which adds swl=1
        // only for types 2 and 3.
        boolean showWhenLocked = false;
        Intent intent = context.getIntent();
        if (intent != null) {
            showWhenLocked = intent.getBooleanExtra("show_when_locked", false);
        }
        String uri = buildJumpUri(targetPkg, appType, showWhenLocked);

        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        // A null map is replaced by a local one. A non-null map belongs to the caller and is
        // changed in place, because "extend" is written back into it below.
        if (extras == null) {
            extras = new HashMap<>(0);
        }
        String fsString = null;
        HashMap<String, String> fsMap = null;
        // The value is cast without a check, so an "fs" that is not a HashMap throws
        // ClassCastException here, outside any try, and leaves the method.
        if (extras.containsKey("fs")) {
            fsMap = (HashMap<String, String>) extras.get("fs");
        }

        if (fsMap != null && fsMap.size() > 0) {
            // A failure while building _FS_ is printed, and the jump continues with the uri as
            // built so far.
            try {
                JSONObject fsObj = new JSONObject();
                Set<String> keys = fsMap.keySet();
                for (String key : keys) {
                    String value = fsMap.get(key);
                    // Entries whose key or value is empty are left out of the JSON.
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }
                    fsObj.put(key, value);
                }
                fsString = fsObj.toString();
                if (!TextUtils.isEmpty(fsString)) {
                    int idx = uri.indexOf('?');
                    if (idx >= 0) {
                        uri = uri + "&_FS_=" + Uri.encode(fsString);
                    } else {
                        uri = uri + "?_FS_=" + Uri.encode(fsString);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject pathJsonObj = null;
            String path = "";
            if (extras.containsKey("navi_path")) {
                pathJsonObj = (JSONObject) extras.get("navi_path");
            }

            if (pathJsonObj != null) {
                Iterator<String> keys = pathJsonObj.keys();
                StringBuffer pathBuffer = new StringBuffer();

                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    String value = pathJsonObj.optString(key);

                    pathBuffer.append('&');
                    pathBuffer.append(key);
                    pathBuffer.append("=");
                    pathBuffer.append(value);
                }
                // An empty navi_path object leaves the buffer empty, so only a warning is logged.
                if (!TextUtils.isEmpty(pathBuffer) && pathBuffer.length() >= 1) {
                    path = pathBuffer.toString();
                    QGLog.logDebug("JumpUtil", "navigate_to_minigame, path :" + path);

                    int idx = uri.indexOf('?');

                    if (idx >= 0) {
                        uri = uri + path;
                    } else {
                        path = path.substring(1,pathBuffer.length());
                        uri = uri + "?" + path;
                    }
                } else {
                    //path 长度 ＜ 1
                    QGLog.logWarn("JumpUtil", "navi_path length is below 1 :");
                }
            } else {
                QGLog.logWarn("JumpUtil", "pathJsonObj is null ");
            }

        } catch (Exception e) {
            QGLog.logError("JumpUtil", "navigate_to_minigame; jump exception  :" + e.toString());
        }

        // Normalises "extend" to a HashMap: an absent value or one whose cast throws becomes a
        // fresh empty map. The map is written back so doJump can copy it into extend_params.
        HashMap<String, String> bg = null;
        Object bgObj = extras.get("extend");
        try {
            if (bgObj != null) {
                bg = (HashMap<String, String>) bgObj;
            }
        } catch (Exception e) {
            QGLog.logError("JumpUtil", "invalid extend param bundle.");
        } finally {
            if (bg == null) {
                bg = new HashMap<>();
            }
        }
        extras.put("extend", bg);

        // launch_from is taken from extras only when it is a String; other types are ignored.
        Object fromObject = extras.get("launchFrom");
        if (fromObject instanceof String) {
            String launchFrom = (String) fromObject;
            QGLog.logDebug("JumpUtil", "jump; add launch from:" + launchFrom);
            bg.put("launch_from", launchFrom);
        }

        // Any non-null trace_id is stringified, and an empty string is not added.
        if (extras.containsKey("trace_id") && extras.get("trace_id") != null) {
            String traceId = extras.get("trace_id").toString();
            if (!TextUtils.isEmpty(traceId)) {
                bg.put("trace_id", traceId);
            }
        }

        QGLog.logDebug("JumpUtil", "jump; " + uri);
        // refPkg comes from the caller here, whereas jumpWithMap always uses the activity's game
        // package.
        return doJump(context, uri, refPkg, extras);
    }

    /**
     * Runs the same pipeline as jumpWithExtras with these differences: fs values may be any
     * object, the fs_translate entry is handled separately, launch_from comes from the activity's
     * launchFrom field, and the activity's game package is the calling package.
     */
    public static boolean jumpWithMap(GameActivity context, String targetPkg, int appType, HashMap<String, Object> map) {
        QGLog.logDebug("JumpUtil", "jump");
        if (TextUtils.isEmpty(targetPkg)) {
            QGLog.logError("JumpUtil", "jump; pkg is null");
            return false;
        }
        boolean showWhenLocked = false;
        Intent intent = context.getIntent();
        if (intent != null) {
            showWhenLocked = intent.getBooleanExtra("show_when_locked", false);
        }
        String uri = buildJumpUri(targetPkg, appType, showWhenLocked);

        if (TextUtils.isEmpty(uri)) {
            return false;
        }

        String fsString = null;
        HashMap<String, Object> fsMap = null;
        HashMap<String, Object> extras;
        // map may be null. When present it is changed in place, because "extend" is written into
        // it below.
        if (map == null) {
            extras = new HashMap<>(0);
        } else {
            extras = map;
        }
        if (extras.containsKey("fs")) {
            fsMap = (HashMap<String, Object>) extras.get("fs");
        }

        if (fsMap != null && fsMap.size() > 0) {
            try {
                JSONObject fsObj = new JSONObject();
                Set<String> keys = fsMap.keySet();
                // The fs_translate entry is held back from the _FS_ JSON; only some of its keys
                // are added later as plain query parameters.
                String fsTranslateKey = "fs_translate";
                Object fsTranslateValue = null;
                for (String key : keys) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    Object objValue = fsMap.get(key);
                    // Empty keys and null values are dropped; any other value is put into the JSON
                    // as it is.
                    if (objValue == null) {
                        continue;
                    }
                    if (fsTranslateKey.equals(key)) {
                        fsTranslateValue = objValue;
                        continue;
                    }
                    fsObj.put(key, objValue);
                }
                fsString = fsObj.toString();
                if (!TextUtils.isEmpty(fsString)) {
                    int idx = uri.indexOf('?');
                    if (idx >= 0) {
                        uri = uri + "&_FS_=" + Uri.encode(fsString);
                    } else {
                        uri = uri + "?_FS_=" + Uri.encode(fsString);
                    }
                }
                // Only fs_translate keys ftc and adp with non-empty values are appended, each
                // encoded, after _FS_. For example, {"ftc":"x","k":"y"} adds &ftc=x and drops k. A
                // fs_translate that is not a JSONObject is skipped. This inner try keeps
                // parameters appended before an error.
                try {
                    if (fsTranslateValue instanceof JSONObject && uri != null) {
                        JSONObject fsTranslateObj = (JSONObject) fsTranslateValue;
                        Iterator<String> fsTranslateKeys = fsTranslateObj.keys();
                        String translateKey = null;
                        String translateValue = null;
                        boolean pass = false;
                        while (fsTranslateKeys.hasNext()) {
                            translateKey = fsTranslateKeys.next();
                            translateValue = fsTranslateObj.getString(translateKey);
                            if (TextUtils.isEmpty(translateKey)) {
                                continue;
                            }
                            if (TextUtils.isEmpty(translateValue)) {
                                continue;
                            }
                            // pass is reset for every key, so a rejected key never inherits the
                            // previous key's result.
                            pass = false;
                            switch (translateKey) {
                                case "ftc":
                                case "adp": {
                                    pass = true;
                                    break;
                                }
                                default:
                                    break;
                            }
                            if (!pass) {
                                continue;
                            }
                            int idx = uri.indexOf('?');
                            if (idx >= 0) {
                                uri = uri + "&" + Uri.encode(translateKey) + "=" + Uri.encode(translateValue);
                            } else {
                                uri = uri + "?" + Uri.encode(translateKey) + "=" + Uri.encode(translateValue);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Handles navi_path exactly as jumpWithExtras does.
        try {
            JSONObject pathJsonObj = null;
            String path = "";
            if (extras.containsKey("navi_path")) {
                pathJsonObj = (JSONObject) extras.get("navi_path");
            }

            if (pathJsonObj != null) {
                Iterator<String> keys = pathJsonObj.keys();
                StringBuffer pathBuffer = new StringBuffer();

                while (keys.hasNext()) {
                    String key = String.valueOf(keys.next());
                    String value = pathJsonObj.optString(key);

                    pathBuffer.append('&');
                    pathBuffer.append(key);
                    pathBuffer.append("=");
                    pathBuffer.append(value);
                }
                if (!TextUtils.isEmpty(pathBuffer) && pathBuffer.length() >= 1) {
                    path = pathBuffer.toString();
                    QGLog.logDebug("JumpUtil", "navigate_to_minigame, path :" + path);

                    int idx = uri.indexOf('?');

                    if (idx >= 0) {
                        uri = uri + path;
                    } else {
                        path = path.substring(1,pathBuffer.length());
                        uri = uri + "?" + path;
                    }
                } else {
                    //path 长度 ＜ 1
                    QGLog.logWarn("JumpUtil", "navi_path length is below 1 :");
                }
            } else {
                QGLog.logWarn("JumpUtil", "pathJsonObj is null ");
            }

        } catch (Exception e) {
            QGLog.logError("JumpUtil", "navigate_to_minigame; jump exception  :" + e.toString());
        }

        HashMap<String, String> bg = null;
        Object bgObj = extras.get("extend");
        try {
            if (bgObj != null) {
                bg = (HashMap<String, String>) bgObj;
            }
        } catch (Exception e) {
            QGLog.logError("JumpUtil", "invalid extend param bundle.");
        } finally {
            if (bg == null) {
                bg = new HashMap<>();
            }
        }
        extras.put("extend", bg);

        // launch_from comes from the activity rather than extras, and replaces any launch_from
        // already in the extend map.
        if (!TextUtils.isEmpty(context.launchFrom)) {
            QGLog.logDebug("JumpUtil", "jump; add launch from:" + context.launchFrom);
            bg.put("launch_from", context.launchFrom);
        }

        if (extras.containsKey("trace_id") && extras.get("trace_id") != null) {
            String traceId = extras.get("trace_id").toString();
            if (!TextUtils.isEmpty(traceId)) {
                bg.put("trace_id", traceId);
            }
        }

        QGLog.logDebug("JumpUtil", "jump; " + uri);
        return doJump(context, uri, context.gamePackage, extras);
    }

    /**
     * Parses the uri with URI_INTENT_SCHEME, adds the launch extras and dispatches the intent. Any
     * exception, including a uri that fails to parse, is logged and becomes false, so true only
     * means dispatchIntent returned.
     */
    private static boolean doJump(Context context, String uri, String refPkg, HashMap<String, Object> extras) {
        try {
            QGLog.logDebug("JumpUtil", "doJump");

            if (extras == null) {
                extras = new HashMap<>(0);
            }

            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            // This is the default calling package; the E_scene_sub "3" branch below replaces it.
            intent.putExtra("EXTRA_CALLING_PKG", refPkg);

            // When LaunchParams returns null, EXTRA_FROM is not set and the scene-3 handling is
            // skipped.
            JSONObject launchObj = LaunchParams.getInstance().buildLaunchJson(refPkg, "10005");
            if (launchObj != null) {
                Object sceneSub = extras.get("E_scene_sub");
                // Matches only the String "3". For that scene, pre_-prefixed params with non-empty
                // values from the LaunchFromProvider for refPkg are copied into the launch JSON
                // before o and the calling package are overridden.
                if ("3".equals(sceneSub)) {
                    LaunchFromProvider provider = (LaunchFromProvider) ProviderManager.getDefault().getProvider("LaunchFromProvider");
                    String key = null;
                    String value = null;

                    ArrayMap<String, String> params = (ArrayMap<String, String>) provider.getParams(refPkg);
                    if (params != null) {
                        Iterator<String> iterator = params.keySet().iterator();
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            if (key != null && key.startsWith("pre_")) {
                                value = params.get(key);
                                if (!TextUtils.isEmpty(value)) {
                                    launchObj.put(key, value);
                                }
                            }
                        }
                    }


                    launchObj.put("o", "21");
                    intent.putExtra("EXTRA_CALLING_PKG", "com.nearme.play");
                    intent.putExtra("EXTRA_ORIGIN", "21");

                }

                intent.putExtra("EXTRA_FROM", launchObj.toString());
                //传递触点信息
            }
            intent.putExtra("EXTRA_SOURCE_TYPE", "quickGame");
            intent.putExtra("user_game_data", gameData);

            //extend params
            HashMap<String, String> extendMap = (HashMap<String, String>) extras.get("extend");
            // The extend map is copied key by key into an extend_params Bundle, reusing one the
            // parsed uri may already carry. Null keys or values are skipped.
            if (extendMap != null && extendMap.size() > 0) {
                Bundle bundle = intent.getBundleExtra("extend_params");
                if (bundle == null) {
                    bundle = new Bundle();
                    intent.putExtra("extend_params", bundle);
                }

                Set<String> keys = extendMap.keySet();
                for (String key : keys) {
                    String value = extendMap.get(key);
                    if (key != null && value != null) {
                        bundle.putString(key, value);
                    }
                }
            }

            // A null E_scene_sub value makes toString throw, so doJump returns false. Scene "1"
            // also forwards navi_vid, which jumpWithNaviPath sets from the current game's version
            // id.
            if (extras.containsKey("E_scene_sub")) {
                String sceneSub = extras.get("E_scene_sub").toString();
                intent.putExtra("E_scene_sub", sceneSub);
                if ("1".equals(sceneSub)) {
                    Object o = extras.get("navi_vid");
                    if (o != null) {
                        intent.putExtra("navi_vid", o.toString());
                    }

                }
            }

            if (extras.containsKey("key_custom_launch_anim")) {
                intent.putExtra("key_custom_launch_anim", (Bundle) extras.get("key_custom_launch_anim"));
            }

            // A non-Activity context gets FLAG_ACTIVITY_NEW_TASK, which Android requires when an
            // activity is started from outside an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Set after the scene-3 branch, so every dispatched intent carries innerJump as
            // EXTRA_ORIGIN.
            intent.putExtra("EXTRA_ORIGIN", "innerJump");
            // A context that is not a GameActivity sends an empty top origin, both as TOP_ORIGIN
            // and to applyForceOneTask.
            intent.putExtra("TOP_ORIGIN", context instanceof GameActivity ? ((GameActivity) context).topOrigin : "");
            GameLauncherUtil.applyForceOneTask(intent, context instanceof GameActivity ? ((GameActivity) context).topOrigin : "");
            HapDispatcher.dispatchIntent(context, intent);
            QGLog.logDebug("JumpUtil", "doJump ; intent=" + intent);
            return true;
        } catch (Exception e) {
            QGLog.logError("JumpUtil", "doJump; do cmd CMD_LAUNCH_GAME ex=" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Maps appType to a base uri. Any type other than 1, 2 or 3 is logged and returns null, which
     * both jump methods treat as failure.
     */
    private static String buildJumpUri(String targetPkg, int appType, boolean showWhenLocked) {
        String uri = null;
        switch (appType) {
            case 1: {
                uri = "hap://app/" + targetPkg;
                break;
            }
            case 2: {
                uri = "hap://game/" + targetPkg;
                if (showWhenLocked) {
                    uri += "?swl=1";
                }
                break;
            }
            // Type 3 wraps the target in an encoded external JSON of targetPkg and a fixed refPkg,
            // giving the fixed base followed by /Index?external=..., so later parameters join with
            // '&'. If building the JSON throws, the bare base uri without /Index is returned.
            case 3: {
                uri = "hap://app/com.nearme.quickgame";
                try {
                    JSONObject externalObj = new JSONObject();
                    externalObj.put("targetPkg", targetPkg);
                    externalObj.put("refPkg", "com.heytap.xgame");

                    String external = externalObj.toString();
                    uri = uri + "/Index?external=" + Uri.encode(external, "utf-8");
                    if(showWhenLocked){
                        uri += "&swl=1";
                    }
                } catch (Exception e) {
                    QGLog.logError("JumpUtil", "jump, exception " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            }
            default: {
                QGLog.logError("JumpUtil", "jump invalid type:" + appType);
            }
        }

        return uri;
    }

    /**
     * Launches another game with a navigation path, always as type 2. For E_scene_sub "1" the
     * current game's version id is added as navi_vid. A failed lookup is printed, and the launch
     * proceeds without navi_vid.
     */
    public static void jumpWithNaviPath(final GameActivity context, String pkg, String esub, JSONObject naviPath, CommonCallback callback) {
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("E_scene_sub", esub);
        extras.put("type", 2);
        extras.put("navi_path", naviPath);
        if ("1".equals(esub)) {
            try {
                RemoteAppInfo remoteAppInfo = GameInfoUtil.getRemoteAppInfo(context.gamePackage);
                if (remoteAppInfo != null) {
                    extras.put("navi_vid", String.valueOf(remoteAppInfo.getVersionId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        launchGame(context, pkg, callback, extras);
    }

    /**
     * Result codes reach the callback on the UI thread: -1 for an empty pkg, -2 when pkg is the
     * running game, -1001 when info is not found or the type does not match, 0 when dispatched,
     * and -999 when jumpWithMap returns false. The jump itself happens inside the fetchGameInfo
     * callback.
     */
    public static void launchGame(final GameActivity context, String pkg, CommonCallback callback, HashMap<String, Object> extras) {
        final MainThreadCallback mainCallback = MainThreadCallback.create(context, callback);
        if (TextUtils.isEmpty(pkg)) {
            mainCallback.onResult(-1, "pkg is null");
            return;
        }
        if (context.gamePackage.equals(pkg)) {
            mainCallback.onResult(-2, "already running");
            return;
        }
        // type defaults to 2. A value that is not an Integer throws ClassCastException when
        // unboxed.
        final int requestedType = extras.containsKey("type") ? (int) extras.get("type") : 2;
        // Any fs the caller supplied is replaced by one holding only enter_id.
        HashMap<String, String> fs = new HashMap<>();
        fs.put("enter_id", "51");
        extras.put("fs", fs);

        GameInfoUtil.fetchGameInfo(context, pkg, false, new GameInfoUtil.GameInfoCallback() {
            @Override
            public void onResult(boolean flag, String packageName, long versionId, String url, int iantType, String jumpUrl, RemoteAppInfo remoteAppInfo, InstantStatusDto instantStatusDto, Bitmap iconBmp) {
                // Either remote app info or instant status is enough to proceed.
                if (!flag || (remoteAppInfo == null && instantStatusDto == null)) {
                    mainCallback.onResult(-1001, "not found");
                    return;
                }
                // The fetched type must equal the requested type exactly.
                if (requestedType != iantType) {
                    mainCallback.onResult(-1001, "appType not match");
                    return;
                }
                boolean result = jumpWithMap(context, packageName, requestedType != 1 ? 2 : 1, extras);
                if (result) {
                    mainCallback.onResult(0, "");
                } else {
                    mainCallback.onResult(-999, "unknown error");
                }
            }
        });
    }
}
