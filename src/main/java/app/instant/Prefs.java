/*
 * Reads and writes flags, strategies, timestamps and counters in one private SharedPreferences
 * file named after the package plus "_storage". Methods with a Context parameter use that context,
 * and the rest use the application context from AppContextHolder; both reach the same file as long
 * as the contexts share a package name. Every write uses apply(), which updates the in-memory
 * values at once and saves to disk in the background, so a read right after a write sees the new
 * value. Getters return a fixed default for keys never written.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;

import com.nearme.common.util.AppContextHolder;

public class Prefs {

    /**
     * Returns false until setInitialized has stored a value.
     */
    public static boolean isInitialized() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext()).getBoolean("initialized", false);
    }


    public static void setInitialized(boolean initialized) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext()).edit().putBoolean("initialized", initialized).apply();
    }

    /**
     * A null strategy is ignored and the old value stays. setOfflinePackages and setAllowDeeplink
     * follow the same rule.
     */
    public static void setUpdateStrategy(Context context, String updateStrategy) {
        if (updateStrategy != null) {
            PrefsProvider.getPrefs(context).edit().putString("update.strategy", updateStrategy).apply();
        }
    }

    /**
     * Returns the string "120" when no strategy is stored, so callers get text and not a number.
     */
    public static String getUpdateStrategy(Context context) {
        return PrefsProvider.getPrefs(context).getString("update.strategy", "120");
    }

    /**
     * Stores the given time as a long under the "update.interval" key.
     */
    public static void setUpdateInterval(Context context, long currentTimeMills) {
        PrefsProvider.getPrefs(context).edit().putLong("update.interval", currentTimeMills).apply();
    }

    public static void setOfflinePackages(Context context, String offlinePackages) {
        if (offlinePackages != null) {
            PrefsProvider.getPrefs(context).edit().putString("offline.pkgs", offlinePackages).apply();
        }
    }

    public static String getOfflinePackages(Context context) {
        return PrefsProvider.getPrefs(context).getString("offline.pkgs", "");
    }

    public static void setAllowDeeplink(Context context, String allowDeeplink) {
        if (allowDeeplink != null) {
            PrefsProvider.getPrefs(context).edit().putString("allow.deeplink", allowDeeplink).apply();
        }
    }

    public static String getAllowDeeplink(Context context) {
        return PrefsProvider.getPrefs(context).getString("allow.deeplink", "");
    }

    /**
     * Only setCtaPassed writes this key, and it only ever writes true. Nothing in this class sets
     * it back to false.
     */
    public static boolean isCtaPassed(Context context) {
        return PrefsProvider.getPrefs(context).getBoolean("cta.pass", false);
    }

    public static void setCtaPassed(Context context) {
        PrefsProvider.getPrefs(context).edit().putBoolean("cta.pass", true).apply();
    }

    /**
     * Returns 0 when no trace id has been stored.
     */
    public static long getLogUploadTraceId() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext()).getLong("pref.log.upload.trace.id", 0L);
    }

    public static void setLogUploadTraceId(long traceId) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext()).edit().putLong("pref.log.upload.trace.id", traceId).apply();
    }

    /**
     * Writes the value as given, null included, unlike the null-skipping setters above; the other
     * String setters below do the same.
     */
    public static void setPreDpRejectList(String rejectList) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putString("pre.dp.reject.list", rejectList)
                .apply();
    }

    /**
     * Defaults to null rather than an empty string, so callers must handle a list that was never
     * stored.
     */
    public static String getPreDpRejectList() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getString("pre.dp.reject.list", null);
    }

    /**
     * Defaults to true, so with nothing stored the direct server counts as enabled.
     */
    public static boolean isPreDirectServerEnabled() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getBoolean("pre.direct.server.enable", true);
    }

    public static void setPreDirectHost(String host) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putString("pre.direct.host", host)
                .apply();
    }

    /**
     * The caller supplies the value returned when no host has been stored.
     */
    public static String getPreDirectHost(String defaultValue) {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getString("pre.direct.host", defaultValue);
    }

    /**
     * This and the other long timestamps and alarms below read back 0 when unset, so 0 means the
     * time was never recorded.
     */
    public static void setPreLastBulkFetchTime(long lastBulkFetchTime) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putLong("pre.last.bulk.fetch.time", lastBulkFetchTime)
                .apply();
    }

    public static long getPreLastBulkFetchTime() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getLong("pre.last.bulk.fetch.time", 0L);
    }

    public static long getPreDailyStatTs() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getLong("pre.daily.stat.ts", 0L);
    }

    public static void setPreDailyStatTs(long dailyStatTs) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putLong("pre.daily.stat.ts", dailyStatTs)
                .apply();
    }

    public static void setPreDevicesGuidePassTime(long preDevicesGuidePassTime) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putLong("pre.devices.guide.pass.time", preDevicesGuidePassTime)
                .apply();
    }

    public static long getPreDevicesGuidePassTime() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getLong("pre.devices.guide.pass.time", 0L);
    }

    /**
     * Stored as an int; reads back 0 when unset.
     */
    public static void setPreGamePerformanceCollectorRate(int rate) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putInt("pre.game.performance.collector.rate", rate)
                .apply();
    }

    public static int getPreGamePerformanceCollectorRate() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getInt("pre.game.performance.collector.rate", 0);
    }

    public static void setResourceFilter(String resourceFilter) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putString("pref.resource.filter", resourceFilter)
                .apply();
    }

    /**
     * Returns null when no filter has been stored.
     */
    public static String getResourceFilter() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getString("pref.resource.filter", null);
    }

    public static void setUpdateAlarm(long alarm) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putLong("pref.update.alarm", alarm)
                .apply();
    }

    public static long getUpdateAlarm() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getLong("pref.update.alarm", 0);
    }

    /**
     * Only ever writes true. hasUsedAppGame returns false until this has been called once.
     */
    public static void markUseAppGame() {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putBoolean("pre.has.use.app.game", true)
                .apply();
    }

    public static boolean hasUsedAppGame() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getBoolean("pre.has.use.app.game", false);
    }

    public static void setPreDailyConfigTs(long preDailyConfig) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putLong("pre.daily.config.ts", preDailyConfig)
                .apply();
    }

    public static long getPreDailyConfigTs() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getLong("pre.daily.config.ts", 0L);
    }

    public static void setPreHourUserTraceTs(long hourUserTraceTs) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putLong("pre.hour.user.trace.ts", hourUserTraceTs)
                .apply();
    }

    public static long getPreHourUserTraceTs() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getLong("pre.hour.user.trace.ts", 0L);
    }

    public static void setPreCfgStg(String strategy) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putString("pre.cfg.stg", strategy)
                .apply();
    }

    /**
     * Shares the "120" default with getUpdateStrategy but uses its own key, so the two strategies
     * are stored separately.
     */
    public static String getPreCfgStg() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getString("pre.cfg.stg", "120");
    }

    public static void setPreCfgAlarm(long alarm) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putLong("pre.cfg.alarm", alarm)
                .apply();
    }

    public static long getPreCfgAlarm() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getLong("pre.cfg.alarm", 0L);
    }

    public static void setPreScatterUpdateAlarm(long alarm) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putLong("pre.scatter.update.alarm", alarm)
                .apply();
    }

    public static long getPreScatterUpdateAlarm() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getLong("pre.scatter.update.alarm", 0L);
    }

    public static void setPreScatterConfigAlarm(long alarm) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putLong("pre.scatter.config.alarm", alarm)
                .apply();
    }

    public static long getPreScatterConfigAlarm() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getLong("pre.scatter.config.alarm", 0L);
    }

    public static void setSelfUpdateInterval(int interval) {
        PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .edit()
                .putInt("pref.self.update.interval", interval)
                .apply();
    }

    /**
     * Reads back 0 when no interval was ever set.
     */
    public static int getSelfUpdateInterval() {
        return PrefsProvider.getPrefs(AppContextHolder.getAppContext())
                .getInt("pref.self.update.interval", 0);
    }

    /**
     * Builds the file name from the context's package name on every call. MODE_PRIVATE keeps the
     * file private to the app.
     */
    private static class PrefsProvider {

        static SharedPreferences getPrefs(Context context) {
            return context.getSharedPreferences(context.getPackageName() + "_storage", Context.MODE_PRIVATE);
        }
    }
}
