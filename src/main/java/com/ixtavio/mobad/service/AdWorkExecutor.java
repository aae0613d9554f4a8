package com.ixtavio.mobad.service;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the SDK's ad work on the main thread, where ad views live.
 */
public final class AdWorkExecutor {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static final Executor EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            AdWorkExecutor.execute(command);
        }
    };

    private AdWorkExecutor() {
    }

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public static void execute(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    public static Executor getExecutor() {
        return EXECUTOR;
    }

    /**
     * Always queues the task, even on the main thread.
     */
    public static void post(Runnable task) {
        HANDLER.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static void remove(Runnable task) {
        HANDLER.removeCallbacks(task);
    }
}
