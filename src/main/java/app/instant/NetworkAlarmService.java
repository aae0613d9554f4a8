package app.instant;

import android.app.PendingIntent;
import android.content.Context;

import com.nearme.common.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public abstract class NetworkAlarmService extends BaseAlarmService {
    protected abstract boolean isNightSkip();

    abstract protected boolean isMorningEnabled();

    abstract protected boolean isJobDone();

    abstract protected PendingIntent createRetryIntent();

    abstract protected long getMorningDelay();

    /**
     * Returns true when the service may stop now. Returns false when a delayed check was posted,
     * and that check stops the service later.
     */
    @Override
    protected boolean isJobFinished() {
        if (DeviceGuideUtil.checkDeviceGuide(this)) {
            checkCta();
        }
        if (!isNetworkReady()) {
            LogUtil2.info(tag, "no networking,return");
            return true;
        }
        long morningDelay = 0L;
        // Before 08:00 local time, the run is skipped if the subclass opts in.
        if (isNightTime(System.currentTimeMillis()) && isNightSkip()) {
            LogUtil2.info(tag, "at night,no need to check update");
            return true;
        }
        // isMorningHour is true for every hour from 08 through 23.
        boolean isMorning = isMorningHour();
        if (isMorning && isMorningEnabled()) {
            morningDelay = System.currentTimeMillis() + getMorningDelay();
            LogUtil2.info(tag, "hash in morning:" + TimeUtil.formatTime(morningDelay));
            if (morningDelay > 5 * 60 * 1000) {
                InstantAlarm.cancelAlarm(createPendingIntent());
                InstantAlarm.scheduleAt(morningDelay, createRetryIntent());
                return true;
            }
        }
        // Without a morning delay, the job waits a random 0 to 120000 ms, both ends included.
        long delayMillis = morningDelay != 0 ? morningDelay : (long) randomInt(0, 120000);
        LogUtil2.info(tag, "execNetworkJob delay:" + delayMillis);

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isJobDone()) {
                    LogUtil2.info(tag, "job finish,stop self:" + tag);
                    stopSelf();
                }
            }
        }, delayMillis);
        return false;
    }

    /**
     * Inclusive on both ends: randomInt(0, 2) returns 0, 1 or 2.
     */
    protected int randomInt(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }

    private boolean isMorningHour() {
        return getHour(System.currentTimeMillis()) >= 8;
    }

    protected boolean isNetworkReady() {
        boolean netReady = CtaManager.getInstance().isNetAllowed(getApplicationContext());
        // Network use is also withheld until one day (86400000 ms) after
        // DeviceGuideUtil.getPassTime().
        return netReady && System.currentTimeMillis() - DeviceGuideUtil.getPassTime() > 1 * 24 * 3600000;
    }

    protected boolean isNightTime(long time) {
        int hour = getHour(time);
        return hour < 8;
    }

    /**
     * Hour of day in the default time zone, from 0 to 23.
     */
    protected int getHour(long time) {
        SimpleDateFormat format = new SimpleDateFormat("HH");
        int hour = Integer.parseInt(format.format(new Date(time)));
        return hour;
    }

    /**
     * When network use is not yet allowed, passes it through CtaManager and sets the deliver
     * host.
     */
    private void checkCta() {
        Context context = this.getApplicationContext();
        boolean netReady = CtaManager.getInstance().isNetAllowed(context);
        if (!netReady) {
            LogUtil2.info(tag, "pass cta");
            CtaManager.getInstance().passCta(context);
            InstantServiceClient.getInstance().setDeliverHost(false, System.getProperty("platform.deliver.host", "service-host.example"));
        } else {
            LogUtil2.info(tag, "cta already passed");
        }
    }
}
