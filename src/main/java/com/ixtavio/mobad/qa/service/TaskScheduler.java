package com.ixtavio.mobad.qa.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the QA ad tasks on the main thread, where ad views are created.
 */
public final class TaskScheduler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private TaskScheduler() {
    }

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
