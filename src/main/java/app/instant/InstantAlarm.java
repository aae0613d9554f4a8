/*
 * Static helpers that set and cancel RTC wake-up alarms through the application's AlarmManager.
 * computeTriggerTime pushes a requested time at least thirty minutes ahead, then spreads it
 * randomly over an hour-wide window. setAlarm combines that step with scheduleAt.
 */
package app.instant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.DeviceUtil;
import com.nearme.common.util.TimeUtil;

import java.util.Random;

/**
 * Universal instant alarm manager
 */
public class InstantAlarm {

    /**
     * Thirty minutes in milliseconds (1,800,000); the random spread is twice this.
     */
    private static long windowMillis = 1000 * 60 * 30;
    private static String logTag = "InstantAlarmManager";

    public static void setAlarm(long whether, PendingIntent operation) {
        long time = computeTriggerTime(whether);
        scheduleAt(time, operation);
    }

    public static void scheduleAt(long triggerAtMillis, PendingIntent operation) {
        LogUtil2.info(logTag, "set alarm:" + TimeUtil.formatTime(triggerAtMillis));
        if (operation == null) {
            LogUtil2.warn(logTag, "null of pendingIntent");
        }
        AlarmManager alarmManager = (AlarmManager) AppContextHolder.getAppContext()
                .getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            if (DeviceUtil.getSdkVersion() >= 19) {
                // From API 19 on, set() may be deferred by the system, so setExact keeps the
                // computed time.
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, operation);
            }
        } else {
            LogUtil2.error(logTag, "Fail to set alarm: null of AlarmManager");
        }
    }

    public static long computeTriggerTime(long triggerAtMillis) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: a time 10 minutes ahead becomes 30 minutes ahead, and the result then lands
        // from now to just under 60 minutes ahead, never before the call.
        if (triggerAtMillis < (currentTimeMillis + windowMillis)) {
            triggerAtMillis = currentTimeMillis + windowMillis;
        }
        // The random offset lies in [0, 3,600,000), so the result lies in [trigger - 30 min,
        // trigger + 30 min).
        return (triggerAtMillis - windowMillis + new Random().nextInt((int) (2 * windowMillis)));
    }

    public static void cancelAlarm(PendingIntent operation) {
        AlarmManager alarmManager = (AlarmManager) AppContextHolder.getAppContext().getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null)
            alarmManager.cancel(operation);

    }

}
