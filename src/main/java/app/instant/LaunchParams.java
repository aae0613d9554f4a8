/*
 * Turns the launch-source parameters of a package into JSON, through one instance reached by
 * getInstance. getPrefixedParamsJson and buildLaunchJson both read the map from the provider
 * registered as "LaunchFromProvider" and copy each non-empty value under "pre_" plus its key,
 * skipping keys that already carry that prefix. buildLaunchJson then adds the package and mode.
 * appendCallerExtras is separate and copies the shared extras into a caller's map only for the
 * package that the extras name.
 */
package app.instant;

import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.HashMap;
import java.util.Map;

import com.nearme.common.util.Singleton;
import org.brivirel.runtime.ProviderManager;
import org.json.JSONObject;

/**
 * 管理和应用相关的从哪儿来的参数
 */
public class LaunchParams {
    /**
     * This is the only place the private constructor runs; getInstance obtains the object through
     * instance.getInstance(null).
     */
    private static Singleton<LaunchParams, Void> instance = new Singleton<LaunchParams, Void>() {
        @Override
        protected LaunchParams create(Void arg) {
            return new LaunchParams();
        }
    };
    /**
     * Shared across threads through the single instance, so reads go through a lock on this map.
     */
    private final Map<String, String> extras = new HashMap<>();

    public static LaunchParams getInstance() {
        return instance.getInstance(null);
    }

    private LaunchParams() {
    }

    public void appendCallerExtras(String packageName, Map<String, String> params) {
        if (!TextUtils.isEmpty(packageName) && this.extras != null && params != null) {
            synchronized (this.extras) {
                if (!this.extras.isEmpty()) {
                    try {
                        String callerPkg = this.extras.get("EXTRA_CALLING_PKG");
                        if (!TextUtils.isEmpty(callerPkg) && callerPkg.equals(packageName)) {
                            // Copies only when the stored "EXTRA_CALLING_PKG" matches packageName,
                            // and then removes that marker so it does not leak into the caller's
                            // params.
                            params.putAll(this.extras);
                            params.remove("EXTRA_CALLING_PKG");
                        }
                    } catch (Throwable ignored) {
                    }
                }

            }
        }
    }

    public JSONObject getPrefixedParamsJson(String packageName) {
        JSONObject obj;
        LaunchFromProvider provider = (LaunchFromProvider) ProviderManager.getDefault().getProvider("LaunchFromProvider");
        ArrayMap<String, String> map = (ArrayMap<String, String>) provider.getParams(packageName);
        if (map != null) {
            ArrayMap relayMap = new ArrayMap();

            for (String key : map.keySet()) {
                // Skipping already-prefixed keys stops "pre_pre_" doubling; for example {src: "a",
                // pre_x: "b", ch: ""} gives {"pre_src": "a"}.
                if (key != null && !key.startsWith("pre_")) {
                    String value = map.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        relayMap.put("pre_" + key, value);
                    }
                }
            }

            obj = new JSONObject(relayMap);
        } else {
            obj = new JSONObject();
        }

        return obj;
    }

    public JSONObject buildLaunchJson(String packageName, String mode) {
        ArrayMap map = new ArrayMap();

        JSONObject obj;
        LaunchFromProvider provider = (LaunchFromProvider) ProviderManager.getDefault().getProvider("LaunchFromProvider");
        ArrayMap<String, String> fromParams = (ArrayMap<String, String>) provider.getParams(packageName);
        if (fromParams != null) {
            for (String key : fromParams.keySet()) {
                if (key != null && !key.startsWith("pre_")) {
                    String value = fromParams.get(key);
                    if (!TextUtils.isEmpty(value)) {
                        map.put("pre_" + key, value);
                    }
                }
            }
        }

        // These two keys never clash with copied ones, because every copied key starts with
        // "pre_".
        map.put("fApp", packageName);
        map.put("m", mode);
        obj = new JSONObject(map);
        return obj;
    }
}
