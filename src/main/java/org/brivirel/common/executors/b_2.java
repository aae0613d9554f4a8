package org.brivirel.common.executors;

import java.util.concurrent.Future;

/**
 * The handle of a submitted task.
 */
public class b_2 {
    private final Future<?> future;

    b_2(Future<?> future) {
        this.future = future;
    }

    /**
     * Cancels the task, interrupting it when running if asked; false when it had already ended.
     */
    public boolean a(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }
}
