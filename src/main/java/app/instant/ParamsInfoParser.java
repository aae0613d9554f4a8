/*
 * Reads developer options from the intent that launched an activity. Its "extend_params" bundle
 * may carry encrypted engine info, which is decrypted with encryptionKey and logged when debug is
 * true. It may also carry a JSON string of develop params, whose waitforDebuger, isTestHost and
 * logEnable flags are stored on a lazily created singleton. The flags stay false unless present,
 * and the getters only reflect them after parseExtendParams has run.
 */
package app.instant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nearme.play.sdk.common.AesUtil;

import org.json.JSONObject;

public class ParamsInfoParser {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ParamsInfoParser instance;

    private boolean waitForDebugger = false;

    private boolean isTestHost = false;

    private boolean engineParsed = false;

    private boolean logEnabled = false;

    /**
     * Public, static and mutable, so it can be replaced before parseExtendParams runs.
     */
    public static String encryptionKey = "YOUR_ENCRYPTION_KEY";


    public static ParamsInfoParser getInstance() {
        if(instance == null) {
            instance = new ParamsInfoParser();
        }

        return instance;
    }

    public boolean isWaitForDebugger() {
        return waitForDebugger;
    }

    public boolean isTestHost() {
        return isTestHost;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void parseExtendParams(Activity activity, boolean debug) {

        if(activity == null || !(activity instanceof Activity)) {
            return;
        }

        Intent intent = activity.getIntent();
        Bundle bundle = intent.getBundleExtra("extend_params");

        if (bundle != null) {
            // The outer catch also catches JSON errors in the develop params; flags already read
            // before the failure keep their new values.
            try {
                if (bundle.containsKey("game_engine_info")) {
                    // A decryption failure is caught here, so the develop params are still parsed
                    // afterwards.
                    try {
                        String egine = bundle.getString("game_engine_info");
                        if (debug) {
                            QGLog.logDebug("ParamsInfoHandler", "game_egine_info_encrypt：" + egine);
                        }

                        String decodeEngine = AesUtil.decrypt(egine, encryptionKey);
                        if (debug) {
                            QGLog.logDebug("ParamsInfoHandler", "game_egine_info_decrypt：" + decodeEngine);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        QGLog.logDebug("ParamsInfoHandler", e.getMessage());
                    }
                }

                //开发者模式的相关参数解析
                if (bundle.containsKey("game_engine_develop_params")) {
                    String devParam = bundle.getString("game_engine_develop_params");
                    if (debug) {
                        QGLog.logDebug("ParamsInfoHandler", "game_engine_develop_params：" + devParam);
                    }
                    // An empty develop-params string leaves all flags unchanged.
                    if(TextUtils.isEmpty(devParam)) {
                        return;
                    }

                    JSONObject warpObj = new JSONObject(devParam);
                    if (warpObj.has("waitforDebuger")) {
                        waitForDebugger = warpObj.getBoolean("waitforDebuger");
                    }
                    if (warpObj.has("isTestHost")) {
                        isTestHost = warpObj.getBoolean("isTestHost");
                    }
                    if (warpObj.has("logEnable")) {
                        logEnabled = warpObj.getBoolean("logEnable");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
