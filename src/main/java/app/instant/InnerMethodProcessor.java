/*
 * Gates and runs privileged inner methods that a game calls by name. A call is allowed when the
 * method is in the no-check set, or when the game package is both on the engine's inner-method
 * allow list and passes verifySignByPkg. That check compares a digest of the package's signature
 * file with a stored per-package value. Allowed calls go by method name to helpers that each
 * answer through the JsCallback, and refused calls get -1000.
 */
package app.instant;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.cache.utils.FileUtil;
import com.nearme.instant.quickgame.GameActivity;
import com.nearme.instant.quickgame.game.KeyEventManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerMethodProcessor implements CommandHandler {
    /**
     * Method names exempt from the package and signature check; filled per instance in the
     * constructor.
     */
    private HashSet<String> whiteListMethods = new HashSet<>();
    /**
     * Static map from package to expected signature digest, shared by all instances; the static
     * block seeds it and verifySignByPkg can replace its contents with the server's map.
     */
    private static Map<String, String> pkgSignMap = new HashMap<String, String>();

    static {
        pkgSignMap.put("", "");
        pkgSignMap.put("", "");
        pkgSignMap.put("", "");
        pkgSignMap.put("com.rsg.xync.nearme.gamecenter", "");
        pkgSignMap.put("com.volleyball.nearme.gamecenter", "");
        pkgSignMap.put("com.Athletics.nearme.gamecenter","");
        pkgSignMap.put("com.Archery.nearme.gamecenter","");
        pkgSignMap.put("com.heytap.duck.theme","");
        pkgSignMap.put("com.nearme.dragonbaby","");
    }

    public InnerMethodProcessor() {
        // 该列表中的内部方法不需要进行验签
        whiteListMethods.add("get_ext_param");
    }

    @Override
    public void handleCommand(GameActivity activity, String scene, JSONObject args, final JsCallback callback) {
        LogUtil2.debug("InnerMethodProcessor", "onCall:" + scene);
        if (args == null) {
            callback.respond(-1001, "args invalid");
            LogUtil2.debug("InnerMethodProcessor", "args invalid");
            return;
        }
        // A missing method key falls back to an empty string, so absent and empty names are both
        // rejected with -1001 below.
        String method = args.optString("method", "");
        if (TextUtils.isEmpty(method)) {
            callback.respond(-1001, "method invalid");
            LogUtil2.debug("InnerMethodProcessor", "method invalid");
            return;
        }
        boolean notNeedCheck = whiteListMethods.contains(method);
        // The && short-circuits, so the signature file is only read and hashed for packages
        // already on the engine allow list; this runs on every call, whitelisted methods included.
        boolean isIn = EngineConfigManager.getInstance().isInInnerMethodWhiteList(activity.gamePackage) && verifySignByPkg(activity.gamePackage);
        LogUtil2.warn("InnerMethodProcessor", " pkg = " + activity.gamePackage + " notNeedCheck = " + notNeedCheck + " in in while list = " + isIn);
        if (notNeedCheck || isIn) {
            switch (method) {
                case "jump_app":
                    jumpApp(activity, args, callback);
                    break;
                case "get_o_token":
                    getOToken(activity, args, callback);
                    break;
                case "back_press_change":
                    backPressChange(activity,args,callback);
                    break;
                case "show_exit_dialog":
                    showExitDialog(activity,args,callback);
                    break;
                case "is_apk_installed":
                    isApkInstalled(activity,args,callback);
                    break;
                case "get_device_id":
                    getDeviceId(activity,args,callback);
                    break;
                case "get_ext_param":
                    getExtParam(activity,args,callback);
                    break;
            }
        } else {
            callback.respond(-1000, "Permission Denied");
            LogUtil2.debug("InnerMethodProcessor", "permission denied " + activity.gamePackage);
        }

    }
    /**
     * Returns true only if the package's signature file exists, its digest is non-empty, a stored
     * value exists for the package and equals that digest; every other path, and any exception,
     * gives false.
     */
    public static boolean verifySignByPkg(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            LogUtil2.error("InnerMethodProcessor", "verifySignByPkg pkg is null.");
            return false;
        }
        boolean isPass = false;
        try {
            // 获取签名文件
            File file = GamePackageManager.getInstance().getSignatureFile(pkg);
            if (FileUtil.exists(file)) { // 保证本地文件一定存在
                // The digest is taken from the signature file's bytes and later compared with
                // equals, so a stored value must match its exact string form, letter case
                // included.
                String sha256 = DigestUtils.sha256Hex(Base64.decode(Base64.encodeToString(FileUtil.readBytes(file), Base64.DEFAULT), Base64.DEFAULT));
                LogUtil2.debug("InnerMethodProcessor", "pkg = " + pkg + ", sha256 cert = " + sha256);
                if (!TextUtils.isEmpty(sha256)) {
                    Map<String, String> map = EngineConfigManager.getInstance().getInnerMethodSign();
                    // A non-empty server map replaces the whole static map, seeded entries
                    // included, for this call and every later one; a null or empty map leaves the
                    // current contents in place.
                    if (map != null && map.size() != 0) {
                        pkgSignMap.clear();
                        pkgSignMap.putAll(map);
                        LogUtil2.debug("InnerMethodProcessor", pkg + " get inner method sign from svr.");
                    }
                    LogUtil2.debug("InnerMethodProcessor", pkg + "inner method sign = " + pkgSignMap.toString());
                    // A package with no entry, or an empty one, fails here even if its certificate
                    // file is present.
                    String sign = pkgSignMap.get(pkg);
                    if (!TextUtils.isEmpty(sign)) {
                        if (sign.equals(sha256)) {
                            isPass = true;
                            LogUtil2.debug("InnerMethodProcessor", "pkg = " + pkg + " verify sign " + " " + isPass);
                        } else {
                            LogUtil2.debug("InnerMethodProcessor", "pkg = " + pkg + " verify sign " + " " + isPass);
                        }
                    } else {
                        LogUtil2.error("InnerMethodProcessor", pkg + " cert value is not exist.");
                    }
                } else {
                    LogUtil2.error("InnerMethodProcessor", pkg + " cert file content is not exist. ");
                }
            } else {
                LogUtil2.error("InnerMethodProcessor", "cert file is not exist. ");
            }
        } catch (Exception e) {
            isPass = false;
            LogUtil2.error("InnerMethodProcessor", "verifySignByPkg e = " + e.toString());
        }
        return isPass;

    }

    private void jumpApp(GameActivity activity,JSONObject args, final JsCallback callback) {
        // Parameters sit in a nested "args" object inside the command arguments, not at the top
        // level.
        JSONObject param = args.optJSONObject("args");
        if (param == null) {
            callback.respond(-1001, "args not found");
            LogUtil2.debug("InnerMethodProcessor", "jump app args not found");
            return;
        }
        String url = param.optString("deeplink", "");
        String pkgname = param.optString("package", "");
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(pkgname)) {
            callback.respond(-1001, "deeplink and pkgName not found");
            LogUtil2.debug("InnerMethodProcessor", "jump app deeplink and pkgname not found");
            return;
        }
        // When both deeplink and package are given, the deeplink is used and the package is
        // ignored.
        if (!TextUtils.isEmpty(url)) {
            boolean isfullscreen = false;
            //如果deeplink以oaps开头则优先走关联应用
            if (url.startsWith("") || url.startsWith("oaps:")) {
                isfullscreen = true;
            }
            String forceDlValue = param.optString("force_dl", "");
            boolean isForceDl = false;
            if ("true".equals(forceDlValue)) {
                isForceDl = true;
            }
            LogUtil2.debug("InnerMethodProcessor", "jump app url = " + url + " isoap = " + isfullscreen + " forcedl = " + isForceDl);
            boolean ret = false;
            // Links flagged above go to JumpUtil.jumpOaps unless force_dl is exactly the string
            // "true"; e.g. "TRUE" does not force, while force_dl "true" sends the link to
            // JumpUtil.jumpDeepLink.
            if (isfullscreen && !isForceDl) {
                ret = JumpUtil.jumpOaps(activity, url);
            } else {
                ret = JumpUtil.jumpDeepLink(activity, url);
            }
            LogUtil2.debug("InnerMethodProcessor", "jump app ret = " + ret);
            // The jump helpers only report success or failure, so any failed jump comes back as
            // -1001 "invalid params".
            if (ret) {
                callback.respond(0, "");
            } else {
                callback.respond(-1001, "invalid params");
            }
        } else if (!TextUtils.isEmpty(pkgname)) {
            // Any exception from looking up the launch intent or starting it is reported as -999
            // "invalid pkgName".
            try {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkgname);
                activity.startActivity(intent);
                callback.respond(0, "");
            } catch (Exception e) {
                callback.respond(-999, "invalid pkgName");
            }
        }

    }

    private void getOToken(GameActivity activity,JSONObject args, final JsCallback callback) {
        // Answers only when OTokenManager calls back; a null token becomes an empty string, so the
        // JSON always has a "token" key.
        OTokenManager.getInstance(activity.getApplicationContext()).fetchAccountId(new OTokenManager.StringCallback() {
            @Override
            public void onResult(String token) {
                try {
                    JSONObject jo = new JSONObject();
                    if (token == null) {
                        token = "";
                    }
                    jo.put("token", token);
                    callback.respond(0, jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.respond(-999, "unknown error");
                }

            }
        });
    }

    private void backPressChange(GameActivity activity, JSONObject args, final JsCallback callback){
        LogUtil2.debug("InnerMethodProcessor", "back_press_change args=" + args);
        JSONObject param = args.optJSONObject("args");
        if(param == null){
            callback.respond(-1001,"args not found");
            return;
        }
        // A missing or non-numeric num becomes 0, which is passed straight on as the back-press
        // listener count.
        int num = param.optInt("num",0);
        KeyEventManager.getInstance().setBackPressListenerCount(num);
        callback.respond(0, "");
    }

    private void showExitDialog(GameActivity activity,JSONObject args, final JsCallback callback){
        LogUtil2.debug("InnerMethodProcessor", "show_exit_dialog");
        // Responds with 0 right after asking for the exit flow, whatever the user later chooses.
        activity.tryExit();
        callback.respond(0, "");
    }

    private void isApkInstalled(GameActivity activity,JSONObject args, final JsCallback callback) {
        LogUtil2.debug("InnerMethodProcessor", "is_apk_installed");
        JSONObject param = args.optJSONObject("args");
        if(param == null){
            LogUtil2.debug("InnerMethodProcessor", "is_apk_installed args not found" );
            callback.respond(-1001,"args not found");
            return;
        }
        String pkg = param.optString("package","");
        // A missing package name is checked as an empty string; installed or not, the code is 0
        // and the answer is the text "true" or "false".
        boolean ret = AppContextHolder.isAppInstalled(activity, pkg);
        if(ret){
            LogUtil2.debug("InnerMethodProcessor", "is_apk_installed "+ pkg +", true");
            callback.respond(0, String.valueOf(Boolean.TRUE));
        }
        else{
            LogUtil2.debug("InnerMethodProcessor", "is_apk_installed "+ pkg +", false");
            callback.respond(0, String.valueOf(Boolean.FALSE));
        }
    }

    private void getDeviceId(GameActivity activity,JSONObject args, final JsCallback callback) {
        LogUtil2.debug("InnerMethodProcessor", "get_device_id");
        OTokenManager.getInstance(activity).fetchDeviceIds(new OTokenManager.DeviceIdListener() {
            @Override
            public void onDeviceId(String deviceId) {

            }

            @Override
            public void onDeviceIds(String imei, String openid) {
                // Fails only when both ids are empty; with one present it succeeds, and org.json's
                // put drops a key whose value is null.
                if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(openid)) {
                    callback.respond(-999, "Can't read imei and openid.");
                } else {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("imei", imei);
                        jsonObject.put("openid", openid);
                        callback.respond(0, jsonObject.toString());
                    } catch (JSONException e) {
                        callback.respond(-999, "imei invalid");
                    }
                }
            }
        });
    }

    /**
     * Reads one query parameter from the raw launch URI; a missing value or any parse failure
     * gives an empty string, and the code is always 0.
     */
    private void getExtParam(GameActivity activity,JSONObject args, final JsCallback callback) {
        String extParam = "";
        try {
            String uriString = GameLauncherUtil.getRawHapUri(activity.getIntent());
            Uri uri = Uri.parse(uriString);
            extParam = uri.getQueryParameter("");
            if (TextUtils.isEmpty(extParam)) {
                extParam = "";
            }
        } catch (Exception e) {
            // ignore
        }
        LogUtil2.debug("InnerMethodProcessor", "get_ext_param, result=" + extParam);
        callback.respond(0, extParam);
    }
}
