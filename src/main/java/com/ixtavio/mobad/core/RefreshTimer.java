package com.ixtavio.mobad.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs a refresh task on its executor once a scheduled delay has passed; a new schedule replaces
 * the pending one.
 */
public class RefreshTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick;

    public RefreshTimer(final Executor executor, final Runnable task) {
        this.tick = new Runnable() {
            @Override
            public void run() {
                executor.execute(task);
            }
        };
    }

    public void schedule(long delayMillis) {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delayMillis);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
