/*
 * Runs boot scheduling once per process. The first doBoot call restores the batch-update and
 * config alarms saved in Prefs, and later calls only log a warning. A saved time still in the
 * future is re-armed with setAlarm, while a past or unset time goes to that service's
 * isMorningHour path instead.
 */
package app.instant;

import android.content.Context;

import com.nearme.instant.base.app.update.BatchUpdateService;
import com.nearme.instant.base.config.ConfigAlarmService;

public class BootUtil {
    public static String TAG = "boot";    
    private static boolean booted = false;
    public static synchronized void doBoot(Context context) {
        if (booted) {
            LogUtil2.warn(TAG, "has boot");
            return;
        }
        LogUtil2.info(TAG, "BootUtil.doBoot");
        booted = true;
        long alarm = Prefs.getUpdateAlarm();
        if (alarm > System.currentTimeMillis()) {
            BatchUpdateService.setAlarm(alarm);
        } else {
            BatchUpdateService.isMorningHour();
        }

        long configAlarm = Prefs.getPreCfgAlarm();
        if (configAlarm > System.currentTimeMillis()) {
            ConfigAlarmService.setAlarm(configAlarm);
        } else {
            ConfigAlarmService.isMorningHour();
        }
    }

}
