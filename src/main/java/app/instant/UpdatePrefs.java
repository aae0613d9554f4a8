/*
 * Keeps update bookkeeping in the "update_preference" SharedPreferences file. It holds the last
 * check's status and the times of the last check, the launch check, the reminder, the morning
 * check and the next alarm. Each saved time is compared with the current time against an interval,
 * and shouldShowUpdate combines the saved status with the reminder interval. The SharedPreferences
 * handle is cached statically on first use.
 */
package app.instant;

import android.content.Context;
import android.content.SharedPreferences;

import com.nearme.common.util.AppContextHolder;
import com.nearme.network.util.LogUtility;

public class UpdatePrefs {

    private static SharedPreferences prefs;

    static void saveUpdateStatus(Context context, int status) {
        getPrefs(context).edit().putInt("update_status", status).apply();
    }

    private static int getUpdateStatus(Context context) {
        return getPrefs(context).getInt("update_status", -1);
    }

    public static void saveLaunchCheckTime(Context context) {
        getPrefs(context).edit().putLong("check_time_when_launch", System.currentTimeMillis()).apply();
    }

    private static long getLaunchCheckTime(Context context) {
        return getPrefs(context).getLong("check_time_when_launch", 0L);
    }

    public static boolean isLaunchCheckDue(Context context) {
        // Due once 86,400,000 ms (24 h) have passed. A time never saved reads as 0, so the first
        // call is due.
        return System.currentTimeMillis() - getLaunchCheckTime(context) >= 24 * 60 * 60 * 1000L;
    }

    public static void saveRemindTime(Context context) {
        getPrefs(context).edit().putLong("remind_update_time", System.currentTimeMillis()).apply();
    }

    private static long getRemindTime(Context context) {
        return getPrefs(context).getLong("remind_update_time", 0L);
    }

    private static boolean isRemindDue(Context context) {
        long interval = getRemindIntervalMillis();
        // An interval of 0 turns reminders off. A Prefs interval of 12 gives 43,200,000 ms, so the
        // reminder is due 12 h after saveRemindTime.
        return interval != 0 && System.currentTimeMillis() - getRemindTime(context) >= interval;
    }

    static void saveUpdateTime(Context context) {
        getPrefs(context).edit().putLong("update_time", System.currentTimeMillis()).apply();
    }

    private static long getUpdateTime(Context context) {
        return getPrefs(context).getLong("update_time", 0L);
    }

    static boolean isUpdateCheckDue(Context context) {
        // Strictly more than 14,400,000 ms (4 h). The int product fits, and the default of 0 makes
        // the first check due.
        return System.currentTimeMillis() - getUpdateTime(context) > 4 * 60 * 60 * 1000;
    }

    private static boolean hasPendingUpdate(Context context) {
        //0是有升级包，1是无升级包、2是强制更新、3是弱更新
        int status = getUpdateStatus(context);
        LogUtility.debug("UpdatePrefUtil", "hasUpdate: " + status);
        // Status 0 or 2 counts as pending. The default -1 (never saved), 1 and 3 do not.
        return status == 0 || status == 2;
    }

    private static boolean isForcedUpdate(Context context) {
        int status = getUpdateStatus(context);
        return status == 2;
    }

    public static boolean shouldShowUpdate(Context context) {
        // A forced status shows regardless of the reminder interval, even when reminders are off.
        return (hasPendingUpdate(context) && isRemindDue(context))
                || isForcedUpdate(context);
    }

    /**
     * 获取更新提醒频率
     * @return 的时间间隔，单位：ms
     */
    private static long getRemindIntervalMillis() {
        // Converts the configured interval from hours to milliseconds.
        return Prefs.getSelfUpdateInterval() * 60 * 60 * 1000;
    }


    /**
     * When the scattered morning check last ran (0 before the first one).
     */
    public static long getLastMorningCheckTime() {
        return getPrefs(AppContextHolder.getAppContext()).getLong("last_morning_check_time", 0L);
    }

    public static void setLastMorningCheckTime(long time) {
        getPrefs(AppContextHolder.getAppContext()).edit().putLong("last_morning_check_time", time).apply();
    }

    /**
     * Records when the next batch update alarm fires.
     */
    public static void setNextAlarmTime(long time) {
        getPrefs(AppContextHolder.getAppContext()).edit().putLong("next_alarm_time", time).apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        // The first context passed creates the handle, and later contexts are ignored.
        if (prefs == null) {
            prefs = context.getSharedPreferences("update_preference", Context.MODE_PRIVATE);
        }
        return prefs;
    }

}
