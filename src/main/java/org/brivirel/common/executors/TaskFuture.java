package org.brivirel.common.executors;

import java.util.concurrent.Future;

/**
 * The handle of a submitted task.
 */
public class TaskFuture {
    private final Future<?> future;

    TaskFuture(Future<?> future) {
        this.future = future;
    }

    /**
     * Cancels the task, interrupting it when running if asked; false when it had already ended.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }
}
