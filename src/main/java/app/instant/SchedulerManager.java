package app.instant;

import android.content.Context;

import com.nearme.scheduler.Scheduler;
import com.nearme.scheduler.SchedulerProvider;

/**
 * The "scheduler" component: io work on the pooled io scheduler, ordinary transactions on the
 * cpu scheduler, low-priority work on threads of its own.
 */
public class SchedulerManager implements Component2, SchedulerProvider {
    private Scheduler ioScheduler;
    private Scheduler defaultScheduler;

    @Override
    public synchronized Scheduler io() {
        if (ioScheduler == null) {
            ioScheduler = new CokaIoScheduler();
        }
        return ioScheduler;
    }

    @Override
    public synchronized Scheduler getDefaultScheduler() {
        if (defaultScheduler == null) {
            defaultScheduler = new CokaCpuScheduler();
        }
        return defaultScheduler;
    }

    @Override
    public Scheduler getBackgroundScheduler() {
        return NewThreadScheduler.getInstance();
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void release() {
    }

    @Override
    public String getName() {
        return "scheduler";
    }
}
