package com.nearme.instant.loopj.android.http;

import okhttp3.Call;

/**
 * Handle of a request started by AsyncHttpClient; it follows the request through its retries.
 */
public class RequestHandle {
    volatile Call call;
    volatile boolean cancelled;

    /**
     * Cancels the request. A cancelled request reports neither success nor failure.
     */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }
}
