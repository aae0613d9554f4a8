/*
 * Holds two string lists filled from JSON by their Gson field names, and caches raw config JSON in
 * a shared preferences file so that readCache can rebuild the object later. saveCache and
 * readCache use the same file and key, so the last saved JSON is the one read back.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.nearme.common.util.AppContextHolder;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 工具栏重启配置
 */
public class ToolBarRestartConfig {

    @SerializedName("osBlackList")
    public String[] osBlackList;

    @SerializedName("gameBlackList")
    public String[] gameBlackList;

    @Override
    public String toString() {
        return "ToolBarRestartConfig{" +
                "os black list =" + Arrays.toString(osBlackList) +
                ", game black list =" + Arrays.toString(gameBlackList) +
                '}';
    }

    /**
     * 本地缓存
     */
    public static void saveCache(JSONObject json) {
        // A null object is ignored, which leaves the previous cache in place.
        if (json != null) {
            SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("tool_bar_restart_config", Context.MODE_MULTI_PROCESS);
            QGLog.logDebug("ToolBarRestartConfig", "saveCache:" + json.toString());
            sp.edit().putString("tool_bar_restart_cache", json.toString()).apply();
        }
    }

    public static ToolBarRestartConfig readCache() {
        SharedPreferences sp = AppContextHolder.getAppContext().getSharedPreferences("tool_bar_restart_config", Context.MODE_MULTI_PROCESS);
        String cache = sp.getString("tool_bar_restart_cache", null);
        QGLog.logDebug("ToolBarRestartConfig", "readCache:" + cache);
        // Returns null when nothing is cached or the stored string is empty; otherwise parsing is
        // left to JsonUtil2.
        if (!TextUtils.isEmpty(cache)) {
            return JsonUtil2.fromJson(cache, ToolBarRestartConfig.class);
        }
        return null;
    }

}
