package com.ixtavio.mobad.qa.service;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a refresh when triggered, one at a time; a failed refresh is retried after the retry
 * interval, up to the given number of retries, until one succeeds.
 */
public class RefreshTimer {

    public interface RefreshCallback {
        void onSuccess();

        void onFail();
    }

    public interface RefreshTaskListener {
        void onRefresh(RefreshCallback callback);
    }

    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "mobad-refresh");
        thread.setDaemon(true);
        return thread;
    });

    private final RefreshTaskListener listener;
    private final long retryIntervalMillis;
    private final int maxRetries;
    private final AtomicBoolean running = new AtomicBoolean(false);
    private int retries;

    public RefreshTimer(RefreshTaskListener listener, long retryIntervalMillis, int maxRetries) {
        this.listener = listener;
        this.retryIntervalMillis = retryIntervalMillis;
        this.maxRetries = maxRetries;
    }

    /**
     * Starts a refresh now unless one is already running or waiting for its retry.
     */
    public void trigger() {
        if (running.compareAndSet(false, true)) {
            SCHEDULER.execute(this::refresh);
        }
    }

    private void refresh() {
        listener.onRefresh(new RefreshCallback() {
            @Override
            public void onSuccess() {
                retries = 0;
                running.set(false);
            }

            @Override
            public void onFail() {
                if (retries < maxRetries) {
                    retries++;
                    SCHEDULER.schedule(RefreshTimer.this::refresh, retryIntervalMillis, TimeUnit.MILLISECONDS);
                } else {
                    retries = 0;
                    running.set(false);
                }
            }
        });
    }
}
