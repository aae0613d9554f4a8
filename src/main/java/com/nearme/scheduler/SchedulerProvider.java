package com.nearme.scheduler;

/**
 * Gives the schedulers that transactions run on.
 */
public interface SchedulerProvider {

    /**
     * For blocking work such as network and disk access.
     */
    Scheduler io();

    Scheduler getDefaultScheduler();

    /**
     * For low-priority work that must not hold up the default scheduler.
     */
    Scheduler getBackgroundScheduler();
}
