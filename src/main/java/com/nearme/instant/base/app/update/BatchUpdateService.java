/*
 * Runs a periodic background job that checks app updates, reports daily statistics and, after a
 * random delay, checks for a platform upgrade before stopping itself. The interval, in minutes, is
 * read as a string from the update strategy preference and parsed on each use. The next run is set
 * one interval ahead. If that time falls at night it moves to a random point after 8 am the next
 * day. Morning runs happen at most once per calendar day. Static helpers let other code change the
 * interval and reschedule.
 */
package com.nearme.instant.base.app.update;

import app.instant.InstantAlarm;
import app.instant.NetworkAlarmService;
import app.instant.TaskLauncher;
import app.instant.UpdateManager;
import app.instant.DailyStatistics;
import app.instant.Prefs;
import app.instant.UpdatePrefs;
import app.instant.Logger2;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.nearme.common.util.AppContextHolder;
import com.nearme.common.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class BatchUpdateService extends NetworkAlarmService {

    private static int requestCode = 888;

    private static String scatterExtraKey = "EXTRA_SCATTER_IN_MORNING";
    @Override
    protected PendingIntent createPendingIntent() {
        return buildIntent(false);
    }

    @Override
    protected boolean isJobDone() {
        Logger2.info(tag, "check quick app update.");

        TaskLauncher.runUpdateTask();

        Logger2.info(tag, "do daily statistic");
        DailyStatistics.reportDaily(getApplicationContext());

        // A random delay of up to 60 seconds spreads out the platform upgrade check; the method
        // returns false while that work is still pending, and stopSelf runs only after it
        // completes.
        final long delay = randomInt(0, 60000);
        Logger2.info(tag, "do next job delay:" + delay);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.info(tag, "check platform update.");
                UpdateManager.getInstance(getApplicationContext()).checkUpgrade(true);
                Logger2.info(tag, "job finish,stop self");
                stopSelf();
            }
        }, delay);
        return false;
    }


    @Override
    protected PendingIntent createRetryIntent() {
        return buildIntent(true);
    }

    @Override
    protected long computeNextTime() {
        int ctaVal = checkCta();
        long nextTime = computeTriggerTime(ctaVal);
        // Example: with a 120-minute interval, the run moves to the next midnight plus 8 hours
        // plus a random offset of up to 120 minutes, so it lands between 8:00 and 10:00.
        if (isNightTime(nextTime)) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            long next = calendar.getTimeInMillis();
            // random time from 8 am, within one interval
            nextTime = next + randomInt(28800000, ctaVal * 60000 + 28800000);
        }
        return nextTime;
    }

    @Override
    protected boolean isNightSkip() {
        return true;
    }

    @Override
    protected boolean isMorningEnabled() {
        long now = System.currentTimeMillis();
        int ctaVal = checkCta();
        // Integer division: a 90-minute interval gives a cutoff of 10, so any hour from 11 onward
        // disables the morning run.
        if(getHour(System.currentTimeMillis()) > (9 + (ctaVal/60))) {
            return false;
        }
        long last = UpdatePrefs.getLastMorningCheckTime();
        // The check time is saved before the comparison, so a second call on the same day sees
        // today's date and returns false.
        UpdatePrefs.setLastMorningCheckTime(now);
        if (last <= 0) {
            // first use
            return true;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String today = sdf.format(new Date(now));
        String lastDay = sdf.format(new Date(last));
        // Retry intents carry the scatter extra as true, so a start from a retry never counts as
        // the morning run.
        return !lastDay.equals(today) && (!getStartIntent().getBooleanExtra(scatterExtraKey, false));

    }

    @Override
    protected long getMorningDelay() {
        // The delay stays below one interval in milliseconds; Random.nextInt throws if the
        // interval is zero or negative.
        return new Random().nextInt(checkCta() * 60000);
    }

    @Override
    protected void scheduleAlarm(long nextTime, PendingIntent pendingIntent) {
        // This override only records the time in preferences and sets no alarm itself.
        UpdatePrefs.setNextAlarmTime(nextTime);
    }


    private int checkCta() {
        String ctaVal = Prefs.getUpdateStrategy(getApplicationContext());
        return Integer.parseInt(ctaVal);
    }

    private static long computeTriggerTime(long ctaVal) {
        long now = System.currentTimeMillis();
        // The long multiplier keeps the product in long; a 30-minute interval gives now plus
        // 1,800,000 ms.
        return now + ctaVal * 60000L;
    }

    private static PendingIntent buildIntent(boolean retry) {
        Intent intent = new Intent(AppContextHolder.getAppContext(), BatchUpdateService.class);
        intent.putExtra(scatterExtraKey, retry);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A fixed request code with FLAG_CANCEL_CURRENT replaces any earlier pending intent
            // for this service, so only the latest alarm target stays valid.
            return PendingIntent.getService(AppContextHolder.getAppContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getService(AppContextHolder.getAppContext(), requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
    }


    /**
     * Returns false only for an empty value. An unchanged value returns true without rescheduling.
     * A new value is saved only if it parses, yet true is returned either way.
     */
    public static boolean setInterval(String ctaVal) {
        if (!TextUtils.isEmpty(ctaVal)) {
            String existVal
                    = Prefs.getUpdateStrategy(AppContextHolder.getAppContext());
            if (!ctaVal.equals(existVal)) {
                if (scheduleAlarm(ctaVal)) {
                    Prefs.setUpdateStrategy(AppContextHolder.getAppContext(), ctaVal);
                }
            }
            return true;
        }
        return false;
    }

    public static boolean setAlarm(long alarmTime) {
        Logger2.info("BatchUpdateService", "set alarm:" + TimeUtil.formatTime(alarmTime));
        InstantAlarm.scheduleAt(alarmTime, buildIntent(false));
        return true;
    }


    public static boolean isMorningHour() {
        Logger2.info("BatchUpdateService", "resetAlarm");
        return scheduleAlarm(Prefs.getUpdateStrategy(AppContextHolder.getAppContext()));
    }

    public static boolean scheduleAlarm(String ctaVal) {
        try {
            // Only NumberFormatException is caught, and Integer.parseInt also throws it for a null
            // stored value.
            InstantAlarm.setAlarm(computeTriggerTime(Integer.parseInt(ctaVal)), buildIntent(false));
            return true;
        } catch (NumberFormatException ne) {
            return false;
        }
    }

    @Override
    protected String getJobName() {
        return "BatchUpdateService";
    }
}
