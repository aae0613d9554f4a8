package com.nearme.scheduler;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A worker with its own single thread. Cancelling it shuts the thread down.
 */
public class ThreadWorker extends Scheduler.Worker {

    private final ScheduledExecutorService executor;
    private volatile boolean cancelled;

    public ThreadWorker(ThreadFactory threadFactory) {
        ScheduledThreadPoolExecutor exec = new ScheduledThreadPoolExecutor(1, threadFactory);
        registerExecutor(exec);
        executor = exec;
    }

    /**
     * Makes a cancelled task leave the executor's queue at once, so long delays don't keep
     * cancelled work in memory.
     */
    public static void registerExecutor(ScheduledExecutorService service) {
        if (service instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor) service).setRemoveOnCancelPolicy(true);
        }
    }

    @Override
    public Cancellable schedule(Runnable runnable) {
        return schedule(runnable, 0L, null);
    }

    @Override
    public Cancellable schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        if (cancelled) {
            return new ScheduledTask(null);
        }
        return scheduleActual(runnable, delay, timeUnit);
    }

    /**
     * Runs the task on this worker's thread, after the delay when a unit is given and the delay is
     * positive.
     */
    public Cancellable scheduleActual(Runnable runnable, long delay, TimeUnit timeUnit) {
        Future<?> future;
        if (timeUnit == null || delay <= 0) {
            future = executor.submit(runnable);
        } else {
            future = executor.schedule(runnable, delay, timeUnit);
        }
        return new ScheduledTask(future);
    }

    @Override
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            executor.shutdownNow();
        }
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    private static final class ScheduledTask implements Cancellable {

        private final Future<?> future;

        ScheduledTask(Future<?> future) {
            this.future = future;
        }

        @Override
        public void cancel() {
            if (future != null) {
                future.cancel(false);
            }
        }

        @Override
        public boolean isCancelled() {
            return future == null || future.isCancelled();
        }
    }
}
