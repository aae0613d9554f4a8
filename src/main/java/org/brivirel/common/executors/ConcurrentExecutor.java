package org.brivirel.common.executors;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Runs tasks on a pool of background threads that grows as needed.
 */
public class ConcurrentExecutor {
    private final ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();

    public void execute(Runnable task) {
        pool.execute(task);
    }

    /**
     * Submits the task; the handle can cancel it.
     */
    public TaskFuture submit(Callable<?> task) {
        return new TaskFuture(pool.submit(task));
    }
}
