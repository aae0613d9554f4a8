/*
 * Runs a one-shot job per service instance and arms the next run. On the first start command it
 * keeps the intent and uses the subclass's job name as the log tag. It then asks the subclass for
 * the next due time and schedules a jittered alarm through InstantAlarm with the subclass's
 * PendingIntent. The subclass also schedules its own alarm for the exact time. A background
 * HandlerThread then checks whether the job is done and stops the service if so, and onDestroy
 * quits that thread's looper.
 */
package app.instant;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.nearme.common.util.TimeUtil;

public abstract class BaseAlarmService extends Service {

    public String tag = "BaseAlarmService";
    private Handler handler;
    /**
     * Set by the first onStartCommand and never cleared, so it also marks this service instance as
     * already started.
     */
    private Intent startIntent = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.getLooper().quit();
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        LogUtil2.info(tag, "start BatchUpdateService");

        // Repeated start commands while this instance lives only log, so alarms are not scheduled
        // twice.
        if (this.startIntent != null) {
            LogUtil2.info(tag, "has exec job,return");
            return super.onStartCommand(intent, flags, startId);
        }

        this.startIntent = intent;
        // Assigned before getHandler runs below, so the worker thread is named after the job
        // rather than the default tag.
        tag = getJobName();

        long nextAlarm = computeNextTime();
        LogUtil2.info(tag, "set next alarm:" + TimeUtil.formatTime(nextAlarm));
        // Example: a nextAlarm ten minutes away is first raised to thirty minutes away, then moved
        // randomly by up to thirty minutes either side.
        long hashTime = InstantAlarm.computeTriggerTime(nextAlarm);
        LogUtil2.info(tag, "hash alarm:" + hashTime);
        PendingIntent nextAlarmIntent = createPendingIntent();

        InstantAlarm.scheduleAt(hashTime, nextAlarmIntent);
        scheduleAlarm(nextAlarm, nextAlarmIntent);

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil2.info(tag, "exec job:");
                    // When the job is not finished the service stays running, and something else
                    // must stop it later.
                    if (isJobFinished()) {
                        LogUtil2.info(tag, "job finish,stop self:" + tag);
                        stopSelf();
                    } else {
                        LogUtil2.info(tag, "job not finish,wait for stop:" + tag);
                    }

                } catch (Throwable e) {
                    LogUtil2.error(tag, "Error when execJob", e);
                }
            }
        });

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Lazily starts one HandlerThread and binds a Handler to its looper; later calls reuse it
     * until onDestroy nulls it.
     */
    protected Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("AlarmService:" + tag);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    protected Intent getStartIntent() {
        return startIntent;
    }

    abstract protected String getJobName();

    abstract protected void scheduleAlarm(long nextAlarm, PendingIntent nextAlarmIntent);

    abstract protected PendingIntent createPendingIntent();

    abstract protected long computeNextTime();

    abstract protected boolean isJobFinished();
}
