/*
 * Holds the hall-guide settings and persists them in the "hall_guide" shared preferences.
 * saveCache stores the raw JSON, and readCache parses it back through parseConfig, which fills
 * each field by hand with org.json. The SerializedName annotations only take effect when Gson
 * deserializes this class. recordDialogShown and getLastDialogShownTime keep the time of the last
 * dialog in the same preference file.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.nearme.common.util.AppContextHolder;

import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallGuideConfig {

    private final static String SHARED_PREFERENCE_NAME = "hall_guide";
    /**
     * Holds the whole JSON string exactly as passed to saveCache.
     */
    private final static String SHARED_PREFERENCE_KEY_CACHE = "hall_guide_cache";
    /**
     * Epoch milliseconds of the latest recordDialogShown call.
     */
    private final static String SHARED_PREFERENCE_KEY_LAST_SHOW_TIME = "last_show_dialog";

    private final static String TAG = "HallGuideConfig";

    // 是否导航到大厅，默认为0
    @SerializedName(value = "redirectHall")
    public int redirectHall = 0;

    // 哪些来源导航到大厅
    @SerializedName(value = "redirectSources")
    public String[] redirectSources;

    // 安装类型配置，默认为0
    @SerializedName(value = "installType")
    public int installType = 0;

    // 弹窗展示间隔，默认为480
    @SerializedName(value = "showDialogInterval")
    public int showDialogInterval = 480;

    // 哪些来源强制安装
    @SerializedName(value = "requireSources")
    public String[] requireSources;

    // 游戏退出时是否导航到大厅
    @SerializedName(value = "openHallWhenQuit")
    public int openHallWhenQuit = 0;

    // 哪些来源打开大厅
    @SerializedName(value = "openHallWithSources")
    public String[] openHallWithSources;

    // 黑名单的游戏，这些游戏将会导航到大厅
    @SerializedName(value = "openHallWithBlackGames")
    public String[] openHallWithBlackGames;

    public int defaultShowInterval = 480;

    @Override
    public String toString() {
        // Arrays.toString prints "null" for any array that was never set.
        return "HallGuideConfig{" +
                "mRedirectHall=" + redirectHall +
                ", mRedirectSources=" + Arrays.toString(redirectSources) +
                ", mInstallType=" + installType +
                ", mShowDialogInterval=" + showDialogInterval +
                ", mRequireSources=" + Arrays.toString(requireSources) +
                ", mOpenHallWhenQuit=" + openHallWhenQuit +
                ", mOpenHallWithSources=" + Arrays.toString(openHallWithSources) +
                ", mOpenHallWithBlackGames=" + Arrays.toString(openHallWithBlackGames) + "}";
    }

    /**
     * 缓存导航数据
     */
    public static void saveCache(JSONObject result) {
        // A null result is ignored and keeps the previous cache. apply updates the in-memory
        // preferences at once, so a readCache right afterwards in this process already sees the
        // new string.
        if (result != null) {
            SharedPreferences preference = AppContextHolder.getContext().getSharedPreferences(HallGuideConfig.SHARED_PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
            Logger2.logDebug(TAG, "saveCache:" + result.toString());
            preference.edit()
                    .putString(SHARED_PREFERENCE_KEY_CACHE, result.toString())
                    .apply();
        }
    }

    /**
     * 读缓存中的导航数据
     */
    public static HallGuideConfig readCache() {
        SharedPreferences preference = AppContextHolder.getContext().getSharedPreferences(HallGuideConfig.SHARED_PREFERENCE_NAME, Context.MODE_MULTI_PROCESS);
        // Returns null when nothing was saved or the saved string is empty, and also when parsing
        // fails.
        String result = preference.getString(SHARED_PREFERENCE_KEY_CACHE, null);
        Logger2.logDebug(TAG, "readCache:" + result);
        if (!TextUtils.isEmpty(result)) {
            return parseConfig(result);
        }
        return null;
    }

    private static HallGuideConfig parseConfig(String cache) {
        try {
            HallGuideConfig config = new HallGuideConfig();
            JSONObject result = new JSONObject(cache);
            // optInt gives 0 for a missing or non-numeric key, so a cached object without
            // showDialogInterval yields 0 here, not the 480 field default.
            config.redirectHall = result.optInt("redirectHall");
            config.installType = result.optInt("installType");
            config.showDialogInterval = result.optInt("showDialogInterval");
            // Each array key must be present: for a missing key optJSONArray returns null,
            // parseStringArray then throws, and the catch below turns the whole result into null.
            config.requireSources = parseStringArray(result, "requireSources");
            config.redirectSources = parseStringArray(result, "redirectSources");
            config.openHallWhenQuit = result.optInt("openHallWhenQuit");
            config.openHallWithSources = parseStringArray(result, "openHallWithSources");
            config.openHallWithBlackGames = parseStringArray(result, "openHallWithBlackGames");
            Logger2.logDebug(TAG, "parse hall guide config  = :" + config.toString());
            return config;
        } catch (Exception e) {
            Logger2.logError(TAG, "parse hall guide config e = :" + e.toString());
        }
        return null;
    }

    private static String[] parseStringArray(JSONObject result, String key) {
        // Values are collected in a HashSet, so duplicates and empty strings are dropped and order
        // is not kept. For example, ["b","","a","b"] becomes a two-element array of "a" and "b" in
        // either order.
        JSONArray ss = result.optJSONArray(key);
        HashSet<String> strings = new HashSet();
        int length = ss.length();
        for (int i = 0; i < length; i++) {
            String value = ss.optString(i, "");
            if (!TextUtils.isEmpty(value)) {
                strings.add(value);
            }
        }
        return strings.toArray(new String[0]);
    }

    /**
     * 记录弹窗展示的最新时刻
     */
    public static void recordDialogShown() {
        // Stores System.currentTimeMillis(), replacing any earlier time.
        AppContextHolder.getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_MULTI_PROCESS)
                .edit()
                .putLong(SHARED_PREFERENCE_KEY_LAST_SHOW_TIME, System.currentTimeMillis())
                .apply();
    }

    /**
     * 获取上一次弹窗展示的时间
     */
    public static long getLastDialogShownTime() {
        // Returns 0L when recordDialogShown has never run for this preference file.
        long lastShowTime = AppContextHolder.getContext().getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_MULTI_PROCESS)
                .getLong(SHARED_PREFERENCE_KEY_LAST_SHOW_TIME, 0L);
        return lastShowTime;
    }
}
