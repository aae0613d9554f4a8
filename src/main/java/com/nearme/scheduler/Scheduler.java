package com.nearme.scheduler;

import java.util.concurrent.TimeUnit;

/**
 * Hands out workers; each worker runs the tasks given to it on the scheduler's threads.
 */
public interface Scheduler {

    Worker createWorker();

    /**
     * Runs tasks now or after a delay. Cancelling the worker stops the tasks it still holds.
     */
    abstract class Worker implements Cancellable {

        public abstract Cancellable schedule(Runnable runnable);

        public abstract Cancellable schedule(Runnable runnable, long delay, TimeUnit timeUnit);
    }
}
