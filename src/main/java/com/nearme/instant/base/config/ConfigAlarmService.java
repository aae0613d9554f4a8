/*
 * Periodic service, built on NetworkAlarmService, that forces a configuration refresh and then
 * stops itself. The stored config value, read as a number of minutes, sets both the interval to
 * the next run and the width of the morning scatter window. A user who has not used app games is
 * instead scheduled at a random point of the next day. The static methods update that value and
 * schedule the alarm with an intent whose extras tell the next run whether morning scattering
 * applies.
 */
package com.nearme.instant.base.config;

import app.instant.InstantAlarm;
import app.instant.NetworkAlarmService;
import app.instant.Prefs;
import app.instant.Logger2;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.nearx.cloudconfig.CloudConfigInstance;
import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.TimeUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class ConfigAlarmService extends NetworkAlarmService {
    /**
     * Shared by every pending intent built here. With FLAG_CANCEL_CURRENT, building a new one
     * cancels the previous one, because Android ignores extras when it matches intents.
     */
    private static int requestCode = 999;
    private static String logTag = "ConfigAlarmService";

    @SuppressWarnings("WeakerAccess")
    private static String needScatterExtra = "EXTRA_NEED_SCATTER_IN_MORNING";
    @SuppressWarnings("WeakerAccess")
    private static String scatterInMorningExtra = "EXTRA_SCATTER_IN_MORNING";

    @Override
    protected String getJobName() {
        return logTag;
    }

    @Override
    protected PendingIntent createPendingIntent() {
        return buildPendingIntent(false);
    }

    @Override
    protected long computeNextTime() {
        // Without app-game use, the next run is the next midnight plus randomInt(0, one day in
        // ms).
        if (!Prefs.hasUsedAppGame()) {
            int delay = randomInt(0, 24 * 60 * 60 * 1000);
            Calendar nextTime = Calendar.getInstance();
            nextTime.add(Calendar.DAY_OF_YEAR, 1);
            nextTime.set(Calendar.HOUR_OF_DAY, 00);
            nextTime.set(Calendar.SECOND, 00);
            nextTime.set(Calendar.MINUTE, 00);
            nextTime.set(Calendar.MILLISECOND, 00);
            return nextTime.getTimeInMillis() + delay;
        }
        int delayMinutes = checkCta();
        long nextTriggerTime = computeTriggerTime(delayMinutes);
        if (isNightTime(nextTriggerTime)) {
            Calendar nextTime = Calendar.getInstance();
            nextTime.add(Calendar.DAY_OF_YEAR, 1);
            nextTime.set(Calendar.HOUR_OF_DAY, 00);
            nextTime.set(Calendar.SECOND, 00);
            nextTime.set(Calendar.MINUTE, 00);
            nextTime.set(Calendar.MILLISECOND, 00);
            // A night-time trigger moves to the next day, after 08:00; with 30 stored minutes, the
            // offset is drawn between 28,800,000 and 30,600,000 ms after midnight.
            nextTriggerTime = nextTime.getTimeInMillis() + randomInt(8 * 60 * 60 * 1000, Math.max(delayMinutes, 0) * 60 * 1000 + 8 * 60 * 60 * 1000);
        }

        return nextTriggerTime;
    }

    @Override
    protected void scheduleAlarm(long at, PendingIntent pi) {
        // Only records the time in preferences; this override does not use the pending intent.
        Prefs.setPreCfgAlarm(at);
    }

    @Override
    protected boolean isNightSkip() {
        return false;
    }

    @Override
    protected boolean isMorningEnabled() {
        long now = System.currentTimeMillis();
        int sp_config = checkCta();
        int now_hour = getHour(System.currentTimeMillis());

        // The hour limit grows by whole hours of the stored minutes: a value of 90 gives 9 + 1 =
        // 10, so any hour after 10 returns false.
        if (now_hour > 9 + sp_config / 60) {
            return false;
        }

        long lastTime = Prefs.getPreScatterConfigAlarm();
        // The current time is stored before the checks below, so a second call on the same day
        // finds today's date and returns false.
        Prefs.setPreScatterConfigAlarm(now);
        if (lastTime <= 0) {
            return true;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // After the first call ever, scattering needs three things: a new calendar day, an intent
        // built with app-game use, and an intent not built as a retry.
        return !sdf.format(new Date(lastTime)).equals(sdf.format(new Date(now)))
                && (getStartIntent().getBooleanExtra(needScatterExtra, false))
                && !getStartIntent().getBooleanExtra(scatterInMorningExtra, false);
    }

    @Override
    protected long getMorningDelay() {
        int sp_config = checkCta();
        // Random.nextInt needs a positive bound, so a stored value of 0 or less gives no delay.
        if (sp_config <= 0) {
            return 0;
        }
        return new Random().nextInt(sp_config * 60 * 1000);
    }


    @Override
    protected boolean isJobDone() {
        updateConfig();
        long delay = randomInt(0, 60 * 1000);
        Logger2.info(tag, "do next job delay:" + delay);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.info(tag, "job finish,stop self");
                stopSelf();
            }
        }, delay);
        return false;
    }

    @Override
    protected PendingIntent createRetryIntent() {
        return buildPendingIntent(true);
    }

    /**
     * Integer.parseInt throws NumberFormatException for a stored value that is null or not a whole
     * number, and the callers in this class let it propagate.
     */
    private int checkCta() {
        String sp_config = Prefs.getPreCfgStg();
        return Integer.parseInt(sp_config);
    }

    private void updateConfig() {
        Logger2.info(tag, "update config.");
        // References already cleared by the garbage collector are skipped in the loop below.
        ConfigManager.getInstance().updateConfig(true);
        // and the cloud configs of the network centers made in this process
        for (WeakReference<CloudConfigInstance> reference : CloudConfigInstance.Companion.getInstances().values()) {
            CloudConfigInstance cloudConfig = reference.get();
            if (cloudConfig != null) {
                cloudConfig.checkUpdate(true);
            }
        }
    }

    private static long computeTriggerTime(long delayMinutes) {
        // Multiplies in long arithmetic, so 30 minutes gives now plus 1,800,000 ms.
        return System.currentTimeMillis() + delayMinutes * 60L * 1000L;
    }


    private static PendingIntent buildPendingIntent(boolean scatterInMorning) {
        Intent intent = new Intent(AppContextHolder.getAppContext(), ConfigAlarmService.class);
        intent.putExtra(needScatterExtra, Prefs.hasUsedAppGame());
        intent.putExtra(scatterInMorningExtra, scatterInMorning);
        // FLAG_IMMUTABLE exists only from API 23, so older releases get only FLAG_CANCEL_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getService(AppContextHolder.getAppContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getService(AppContextHolder.getAppContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
    }

    /**
     * 更新用户配置的定时器时间
     */
    public static boolean setConfigValue(String configValue) {
        if (!TextUtils.isEmpty(configValue)) {
            // An unchanged value returns true without rescheduling. A new value, say "30"
            // replacing "60", is stored only after its alarm is set, so an unparsable value keeps
            // the old setting and returns false.
            if (!configValue.equals(Prefs.getPreCfgStg())) {
                if (!scheduleAlarmFor(configValue)) {
                    return false;
                }
                Prefs.setPreCfgStg(configValue);

            }
            return true;
        }
        return false;
    }

    public static boolean setAlarm(long fireAt) {
        Logger2.info(logTag, "set alarm:" + TimeUtil.formatTime(fireAt));
        InstantAlarm.scheduleAt(fireAt, buildPendingIntent(false));
        return true;
    }

    public static boolean isMorningHour() {
        Logger2.info(logTag, "resetAlarm");
        // Reschedules from the stored value, counted from now, and returns false if it can't be
        // parsed.
        return scheduleAlarmFor(Prefs.getPreCfgStg());
    }

    public static boolean scheduleAlarmFor(String configValue) {
        try {
            // A null or non-numeric value makes parseInt throw, which becomes false with no alarm
            // set.
            InstantAlarm.setAlarm(computeTriggerTime(Integer.parseInt(configValue)), buildPendingIntent(false));
        } catch (NumberFormatException e) {
            return false;
        }
        return true;
    }
}
