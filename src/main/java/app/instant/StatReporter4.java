/*
 * Static stat entry point: each report merges the shared common params into the event map, logs it
 * in debug builds and returns the uploader's answer. Common params stay for the life of the
 * process, since nothing here removes them.
 */
package app.instant;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统一的统计入口，避免散落在业务重复拼装参数。
 */
public class StatReporter4 {
    /**
     * Starts as NoOpStatUploader, whose upload returns false.
     */
    private static StatUploader uploader = new NoOpStatUploader();
    private static String statTag = "upgrade_stat";
    /**
     * ConcurrentHashMap rejects null keys and values; the try blocks below drop such entries
     * instead of throwing.
     */
    private static Map<String, String> commonParams = new ConcurrentHashMap<>();

    public static boolean report(String category, String name, Map<String, String> params) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(name) || params == null) {
            return false;
        }
        // The caller's map is changed in place and common values overwrite same-named keys: params
        // {openId=a} with common {openId=b} are sent as openId=b.
        try { params.putAll(commonParams); } catch (Exception ignored) {}
        logStat(category, name, params);
        return uploader.upload(category, name, 0L, params);
    }

    public static boolean reportWithParams(String name, Map<String, String> params) {
        // 默认统一使用升级类别
        return report(UpgradeStatKeys.CATEGORY, name, params);
    }

    public static boolean reportEvent(String event) {
        // Passes the shared map itself, so the event carries only common params and the putAll in
        // report copies the map onto itself.
        return report(UpgradeStatKeys.CATEGORY, event, commonParams);
    }

    /**
     * 将参数合并到公共参数中。
     */
    public static void addCommonParams(Map<String, String> params) {
        if (params != null) {
            // putAll stops at the first null key or value and keeps the entries copied before it.
            try { commonParams.putAll(params); } catch (Exception ignored) {}
        }
    }

    /**
     * 对外提供：合并一段统计参数到全局公共参数。
     */
    public static void addGlobalParams(Map<String, String> params) {
        addCommonParams(params);
    }

    public static void putCommonParam(String key, String value) {
        try { commonParams.put(key, value); } catch (Exception ignored) {}
    }

    private static void logStat(String category, String name, Map<String, String> params) {
        if (UpgradeUtils.isDebug()) {
            StringBuilder log = new StringBuilder();
            log.append("[category:").append(category).append("]");
            log.append("[name:").append(name).append("]");
            log.append("[value:").append("]");
            if (params != null) {
                for (String val : params.keySet()) {
                    log.append("[").append(val).append(":").append(params.get(val)).append("]");
                }
            }
            UpgradeLog.logWarn(statTag, log.toString());
        }
    }
}
