package app.instant;

import android.content.Context;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.instant.base.config.ConfigManager;
import com.nearme.transaction.BaseTransaction;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the platform's config, a JSON object from the server the "platform.config.url" setting
 * names, and hands each value it holds to ConfigManager. An unforced run is skipped while the last
 * fetch is less than a day old.
 */
public class ConfigTransaction extends BaseTransaction<Void> {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final boolean force;

    public ConfigTransaction(boolean force) {
        this.force = force;
    }

    @Override
    protected Void onTask() {
        long now = System.currentTimeMillis();
        if (!force && Math.abs(now - Prefs.getPreDailyConfigTs()) < DAY) {
            notifySuccess(null, 0);
            return null;
        }
        String server = System.getProperty("platform.config.url");
        if (TextUtils.isEmpty(server)) {
            notifyFailed(0, "no config server set");
            return null;
        }
        try {
            apply(new JSONObject(fetch(server)));
        } catch (Exception e) {
            Logger2.logError("ConfigTransaction", "config fetch failed: " + e);
            notifyFailed(0, e);
            return null;
        }
        Prefs.setPreDailyConfigTs(now);
        ConfigManager.getInstance().setConfigTimeout(AppContextHolder.getAppContext(), now);
        notifySuccess(null, 0);
        return null;
    }

    private static String fetch(String server) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("response code " + connection.getResponseCode());
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line);
                }
            }
            return body.toString();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Only the keys present in the config are applied; the others keep their stored values.
     */
    private static void apply(JSONObject config) {
        Context context = AppContextHolder.getAppContext();
        ConfigManager manager = ConfigManager.getInstance();
        if (config.has("cfg.stg")) {
            manager.setAlarmConfig(config.optString("cfg.stg"));
        }
        if (config.has("update.strategy")) {
            manager.startBatchUpdate(context, config.optString("update.strategy"));
        }
        if (config.has("self.update.interval")) {
            manager.setType(config.optInt("self.update.interval"));
        }
        if (config.has("allow.deeplink")) {
            manager.storeValue(context, config.optString("allow.deeplink"));
        }
        if (config.has("offline.pkgs")) {
            manager.storeKey(context, config.optString("offline.pkgs"));
        }
        if (config.has("dp.reject.list")) {
            manager.saveName(config.optString("dp.reject.list"));
        }
        if (config.has("performance.collector.rate")) {
            manager.setCount(config.optInt("performance.collector.rate"));
        }
        if (config.has("resource.filter")) {
            manager.removeValue(config.optString("resource.filter"));
        }
    }
}
