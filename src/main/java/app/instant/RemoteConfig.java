/*
 * Keeps a small string key-value config in memory and in SharedPreferences, and refreshes it from
 * the server. init has to run first, since the other methods use the preferences and manager it
 * sets. checkUpdate throttles refreshes, and requestUpdate starts one on the I/O scheduler unless
 * one is already running. updateCallback then stores the result and clears the running flag. All
 * state is static and shared by every caller.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.nearme.common.util.AppContextHolder;
import com.nearme.transaction.ResultListener;
import com.nearme.transaction.TransactionManager;

import java.util.HashMap;
import java.util.Map;

public class RemoteConfig {
    private static Map<String, String> configMap = new HashMap<>();
    private static volatile boolean updating = false;
    private static long lastCheckTime = 0;
    private static long lastUpdateTime = 0;
    private static SharedPreferences preferences = null;
    private static NetworkManager client;

    public static synchronized void init(NetworkManager client) {
        Log.i("RemoteConfig", "RemoteConfig init");
        preferences = AppContextHolder.getAppContext().getSharedPreferences("net_remote_config", Context.MODE_PRIVATE);
        loadLocalConfig();
        RemoteConfig.client = client;
    }

    private static synchronized void loadLocalConfig() {
        configMap.clear();
        // A missing or unparseable stored string leaves the map empty. A lastUpdateTime of 0
        // counts as never fetched, so the next checkUpdate fetches.
        lastUpdateTime = preferences.getLong("key_last_update_time", 0);
        Map<String, String> config = parseConfig(preferences.getString("key_remote_config", null));
        if (!(config == null || config.isEmpty())) {
            configMap.putAll(config);
        }
        if (configMap.isEmpty()) {
            Log.i("RemoteConfig", "RemoteConfig loadLocalConfig: empty");
            return;
        }
        for (Map.Entry<String, String> entry : configMap.entrySet()) {
            Log.i("RemoteConfig", "RemoteConfig loadLocalConfig: [" + entry.getKey() + "," + entry.getValue() + "]");
        }
    }

    /**
     * Parses k##v pairs joined by &&. Pairs that do not have exactly two parts, or that have an
     * empty key or value, are dropped. A result with no pairs comes back as null rather than an
     * empty map. For example, a##1&&b##&&c##3##x gives only a=1.
     */
    private static synchronized Map<String, String> parseConfig(String info) {
        Map<String, String> config = null;
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        String[] elems = info.split("&&");
        if (elems == null || elems.length <= 0) {
            return null;
        }
        Map<String, String> result = new HashMap();
        for (String elem : elems) {
            if (!TextUtils.isEmpty(elem)) {
                String[] kv = elem.split("##");
                if (kv != null && kv.length == 2) {
                    String key = kv[0];
                    String value = kv[1];
                    if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                        result.put(key, value);
                    }
                }
            }
        }
        if (!result.isEmpty()) {
            config = result;
        }
        return config;
    }

    /**
     * Inverse of parseConfig, joining pairs in map iteration order; for example {a=1} gives a##1.
     * Keys and values must not contain ## or &&, or they will not parse back the same. A map whose
     * entries all have empty parts gives an empty string.
     */
    private static synchronized String serializeConfig(Map<String, String> config) {
        if (config == null) {
            return null;
        }
        if (config.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (Map.Entry<String, String> entry : config.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
                if (count > 0) {
                    sb.append("&&");
                }
                sb.append(key).append("##").append(value);
                count++;
            }
        }
        return sb.toString();
    }

    // checks at most every 10 minutes, fetches at most every 6 hours
    public static synchronized void checkUpdate() {
        long now = System.currentTimeMillis();
        // A zero or future timestamp, for example after the clock moved back, counts as due.
        // lastCheckTime advances on every due check even when no fetch follows, so a call 5
        // minutes later does nothing.
        if (lastCheckTime <= 0 || lastCheckTime >= now || now - lastCheckTime >= 600000) {
            lastCheckTime = now;
            if (lastUpdateTime <= 0 || lastUpdateTime >= now || now - lastUpdateTime >= 21600000) {
                requestUpdate();
            }
        }
    }

    public static synchronized void requestUpdate() {
        // The flag is cleared only in updateCallback, on either success or failure.
        if (updating) {
            return;
        }
        updating = true;
        Log.i("RemoteConfig", "RemoteConfig updateRemoteConfig");
        RemoteConfigTransaction transaction = new RemoteConfigTransaction(client, updateCallback);
        TransactionManager.getInstance().startTransaction(transaction, TransactionManager.getSchedulers().io());
    }

    static ResultListener<RemoteConfigResult> updateCallback = new ResultListener<RemoteConfigResult>() {
        @Override
        public void onTransactionSuccess(int netType, int requestId, int reqCode, RemoteConfigResult data) {
            Log.i("RemoteConfig", "RemoteConfig updateRemoteConfig succ");
            RemoteConfig.saveConfig(data);
            RemoteConfig.updating = false;
        }

        @Override
        public void onTransactionFailed(int netType, int requestId, int resultCode, Object data) {
            Log.i("RemoteConfig", "RemoteConfig updateRemoteConfig fail");
            RemoteConfig.updating = false;
        }
    };

    private static synchronized void saveConfig(RemoteConfigResult result) {
        // A null result or a nonzero code keeps the old config and does not advance
        // lastUpdateTime, so the next due check fetches again.
        if (result == null || result.getCode() != 0) {
            Log.i("RemoteConfig", "RemoteConfig updateRemoteConfig result error");
            return;
        }
        configMap.clear();
        lastUpdateTime = System.currentTimeMillis();
        if (!(result.getConfigs() == null || result.getConfigs().isEmpty())) {
            configMap.putAll(result.getConfigs());
        }
        String config = serializeConfig(result.getConfigs());
        preferences.edit().putLong("key_last_update_time", lastUpdateTime).apply();
        // A null string, which comes from an empty config, removes the stored key, so the next
        // load starts empty.
        preferences.edit().putString("key_remote_config", config).apply();
        Log.i("RemoteConfig", "RemoteConfig updateRemoteConfig savedata: " + config);
    }
}
