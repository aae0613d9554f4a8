package com.ixtavio.cmn.an.tp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs tasks in the background: file and disk work on one pool, network work on another, so that
 * slow requests do not hold up disk tasks.
 */
public class ThreadPoolTool {
    private static final ExecutorService IO_POOL = Executors.newCachedThreadPool();
    private static final ExecutorService NET_POOL = Executors.newCachedThreadPool();

    public static void executeIOTask(Runnable task) {
        IO_POOL.execute(task);
    }

    public static void executeNetTask(Runnable task) {
        NET_POOL.execute(task);
    }
}
