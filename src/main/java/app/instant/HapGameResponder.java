package app.instant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.heytap.xgame.dispatch.DispatchUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HapGameResponder extends BasePreloadGuard {
    public static String scheme = "";
    @Override
    public boolean matches(String url) {
        QGLog.logDebug("HapGameResponder","match; url= "+url);
        return url != null && url.toLowerCase().startsWith("hap://game/");
    }

    @Override
    public int handle(Context context, String url, Map<String, String> deeplinkParams, Map<String, String> platformParams
        , Map<String, String> statsParams, Map<String, String> extendParams, String from
        , long timestampMs, String sourceType, CallbackHolder.ResultCallback callback) {
        QGLog.logDebug("HapGameResponder", "onReceive;start");
        if (!isAllowed(url)) {
            QGLog.logError("HapGameResponder", "verifyRequestInterval; start game frequent ");
            return 6;
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        intent.putExtra("EXTRA_LAUNCH_TYPE", sourceType);
        String extra = null;
        if(deeplinkParams!=null){
            extra = deeplinkParams.get("f");
        }
        // The f deep-link value is parsed as JSON, or replaced by an empty object when absent or
        // not valid JSON, and each stats entry is put into it, overwriting equal keys; f {"a":"1"}
        // with stats {b=2} gives {"a":"1","b":"2"}.
        if(statsParams!=null && statsParams.size()>0) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(extra);
            } catch (Exception e) {
                jsonObject = new JSONObject();
            }
            for(String key:statsParams.keySet()) {
                try {
                    jsonObject.put(key, statsParams.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            extra = jsonObject.toString();
        }
        if (extra != null) {
            intent.putExtra("EXTRA_FROM", extra);
        }
        String exSource = null;
        // Calling package and origin are put even when missing from the map, as null extras, and
        // EXTRA_SOURCE_TYPE is passed on to the launch extras.
        if(platformParams!=null){
            intent.putExtra("EXTRA_CALLING_PKG", platformParams.get("calling_pkg"));
            intent.putExtra("EXTRA_ORIGIN", platformParams.get("origin"));
            exSource = platformParams.get("EXTRA_SOURCE_TYPE");
        }
        putBundle(intent,"deeplink_params", deeplinkParams);
        putBundle(intent,"platform_params", platformParams);
        putBundle(intent,"stats_params", statsParams);
        putBundle(intent,"extend_params", extendParams);

        DispatchUtil.putLaunchExtras(intent, timestampMs, exSource);

        boolean isTsf = GameLauncherUtil.isInTsf(url, extendParams);
        boolean isInOneTask = GameLauncherUtil.isOneTaskRequest(url, extendParams);
        String tsf = extendParams != null ? extendParams.get("tsf_key") : null;
        // the caller picks a cached launch up by its key; without one the game starts at once
        if (TextUtils.isEmpty(tsf) && (isTsf || isInOneTask)) {
            return 8;
        }
        // tsf takes precedence when a request is both tsf and one-task.
        if (isTsf) {
            intent.putExtra("router_type_from", "in_tsf");
        } else if (isInOneTask) {
            intent.putExtra("router_type_from", "in_one_task");
        }
        intent.putExtra("router_tsf", tsf);
        GameLauncher.launch(context, intent);
        QGLog.logDebug("HapGameResponder", "onReceive;end");
        return 0;
    }

    private void putBundle(Intent intent, String key, Map<String, String> maps) {
        // Null or empty maps add no extra at all, so a receiver cannot tell an empty map from a
        // missing one.
        if(maps!=null && !maps.isEmpty()){
            Bundle bundle = new Bundle();
            for(String k:maps.keySet()){
                bundle.putString(k, maps.get(k));
            }
            intent.putExtra(key, bundle);
        }
    }
}
